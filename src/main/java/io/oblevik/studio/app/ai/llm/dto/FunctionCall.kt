/*
 * Immutable value for one named call, its arguments held as one string.
 */
package io.oblevik.studio.app.ai.llm.dto

data class FunctionCall(
    val id: String,
    val name: String,
    val arguments: String,
    val thoughtSignature: String? = null
)
