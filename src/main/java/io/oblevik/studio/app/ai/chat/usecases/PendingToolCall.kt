package io.oblevik.studio.app.ai.chat.usecases

/**
 * A tool call the model asked for in the current iteration. [input] is the raw JSON of its
 * arguments; [thoughtSignature] is the provider's opaque signature, echoed back with the call.
 */
data class PendingToolCall(
    val id: String,
    val name: String,
    val input: String,
    val thoughtSignature: String? = null,
)
