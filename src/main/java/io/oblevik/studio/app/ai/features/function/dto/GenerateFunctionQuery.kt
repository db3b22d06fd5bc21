/*
 * Request to generate a function from a description, with an optional profile code.
 */
package io.oblevik.studio.app.ai.features.function.dto

data class GenerateFunctionQuery(
    val code: String,
    val profileCode: String?,
    val description: String,
)
