/*
 * Request to explain a function by code, with an optional profile code.
 */
package io.oblevik.studio.app.ai.features.function.dto

data class ExplainFunctionQuery(
    val code: String,
    val profileCode: String?,
)
