/*
 * Holds the explanation text returned for one function.
 */
package io.oblevik.studio.app.ai.features.function.dto

data class ExplainFunctionResult(
    val explanation: String,
)
