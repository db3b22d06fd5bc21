/*
 * Carries one code string alongside two string lists, guidList and headList.
 */
package io.oblevik.studio.app.profiler.dto

data class GetDecisionTablesCacheStateResult(
        val code: String,
        val guidList: List<String>,
        val headList: List<String>
)
