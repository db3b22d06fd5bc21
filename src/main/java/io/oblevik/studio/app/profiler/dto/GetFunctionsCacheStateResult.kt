/*
 * Carries a code string together with two string lists, guidList and headList.
 */
package io.oblevik.studio.app.profiler.dto

data class GetFunctionsCacheStateResult(
        val code: String,
        val guidList: List<String>,
        val headList: List<String>
)
