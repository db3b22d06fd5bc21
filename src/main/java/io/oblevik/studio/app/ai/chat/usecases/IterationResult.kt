package io.oblevik.studio.app.ai.chat.usecases

/**
 * What one streamed model call ended with: its stop reason and the tool calls it asked for.
 */
data class IterationResult(
    val stopReason: String?,
    val pendingToolCalls: List<PendingToolCall>,
) {
    /** The model asked for no tool, so its reply ends the turn. */
    fun stopsIteration(): Boolean = pendingToolCalls.isEmpty()
}
