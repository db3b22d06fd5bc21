/*
 * Immutable chat message with role and text, optionally carrying calls or one response.
 */
package io.oblevik.studio.app.ai.llm.dto

data class LlmChatMessage(
    val role: String,
    val content: String,
    val functionCalls: List<FunctionCall>? = null,
    val functionResponse: FunctionResponse? = null
)
