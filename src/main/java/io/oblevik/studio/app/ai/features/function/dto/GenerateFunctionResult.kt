/*
 * Generated function with its arguments, body text and an optional description, null by default.
 */
package io.oblevik.studio.app.ai.features.function.dto

data class GenerateFunctionResult(
    val arguments: List<GeneratedArgument>,
    val body: String,
    val description: String? = null,
)
