/*
 * Immutable value pairing a call id and name with a string response.
 */
package io.oblevik.studio.app.ai.llm.dto

data class FunctionResponse(
    val callId: String,
    val name: String,
    val response: String
)
