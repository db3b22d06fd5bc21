package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.oblevik.studio.app.ai.chat.usecases.AgentEvent
import tools.jackson.databind.ObjectMapper

/**
 * Mapper for converting [AgentEvent] instances to Server-Sent Events (SSE) format.
 *
 * Converts domain events from the use case layer to a format suitable for streaming
 * to the frontend via SSE.
 *
 * @property objectMapper Jackson ObjectMapper for JSON serialization
 */
class AgentEventSseMapper(
    private val objectMapper: ObjectMapper
) {
    /**
     * Converts an [AgentEvent] to a map suitable for SSE transmission.
     *
     * @param event The agent event to convert
     * @param seq Sequence number for event ordering
     * @param conversationId Conversation identifier
     * @return Map containing the event data in SSE-compatible format
     */
    fun toSseData(event: AgentEvent, seq: Long, conversationId: String): Map<String, Any> =
        when (event) {
            is AgentEvent.Content -> toSseData(event, seq)
            is AgentEvent.ToolCall -> toSseData(event, seq)
            is AgentEvent.ToolResult -> toSseData(event, seq)
            is AgentEvent.Suggestion -> toSseData(event, seq)
            is AgentEvent.Error -> toSseData(event, seq)
            is AgentEvent.Done -> toSseData(event, seq, conversationId)
        }

    /** Converts a Content event to SSE data. */
    private fun toSseData(event: AgentEvent.Content, seq: Long): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "content" to event.text
        )

    /** Converts a ToolCall event to SSE data. */
    private fun toSseData(event: AgentEvent.ToolCall, seq: Long): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "tool_call" to mapOf(
                "id" to event.toolId,
                "name" to event.toolName,
                "input" to objectMapper.readTree(event.input)
            )
        )

    /** Converts a ToolResult event to SSE data. */
    private fun toSseData(event: AgentEvent.ToolResult, seq: Long): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "tool_result" to mapOf(
                "id" to event.toolId,
                "result" to objectMapper.readTree(event.result),
                "error" to event.isError
            )
        )

    /** Converts a Suggestion event to SSE data. */
    private fun toSseData(event: AgentEvent.Suggestion, seq: Long): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "suggestion" to event.text
        )

    /** Converts an Error event to SSE data. */
    private fun toSseData(event: AgentEvent.Error, seq: Long): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "error" to event.message
        )

    /** Converts a Done event to SSE data. */
    private fun toSseData(event: AgentEvent.Done, seq: Long, conversationId: String): Map<String, Any> =
        mapOf(
            "seq" to seq,
            "done" to true,
            "messageId" to (event.messageId ?: ""),
            "conversationId" to conversationId
        )
}
