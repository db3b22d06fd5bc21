/*
 * Sealed family of pieces that a streamed model reply arrives in; because it is sealed, a when
 * over it can cover every case.
 */
package io.oblevik.studio.app.ai.llm.dto

sealed class StreamChunk {
    data class Content(val text: String) : StreamChunk()
    data class ToolCall(val toolId: String, val toolName: String, val input: String, val thoughtSignature: String? = null) : StreamChunk()
    data class ToolResult(val toolId: String, val result: String, val isError: Boolean = false) : StreamChunk()
    data class Thinking(val text: String) : StreamChunk()
    data object Done : StreamChunk()
    data class StopReason(val reason: String) : StreamChunk()
}
