/*
 * The closed set of events an agent turn reports to its listener: streamed text, tool calls and
 * results, suggestions, errors and a final done marker.
 */
package io.oblevik.studio.app.ai.chat.usecases

sealed class AgentEvent {
    /**
     * The streamer emits this only for non-empty text, after element-link filtering, with the same
     * text appended to the turn's full response.
     */
    data class Content(val text: String) : AgentEvent()
    data class ToolCall(val toolId: String, val toolName: String, val input: String) : AgentEvent()
    data class ToolResult(val toolId: String, val result: String, val isError: Boolean) : AgentEvent()
    data class Suggestion(val text: String) : AgentEvent()
    data class Error(val message: String) : AgentEvent()
    data class Done(val messageId: String?) : AgentEvent()
}
