/*
 * Handles the calls one after another on the calling thread, in their order. Each call is
 * announced as a ToolCall event, run through ExecuteToolUseCase and serialised once to JSON, then
 * reported as a ToolResult event and turned into a tool-result message.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import tools.jackson.databind.ObjectMapper

/** The error code the tool registry gives a tool that threw. */
private const val EXECUTION_ERROR = "EXECUTION_ERROR"

/**
 * Runs the tool calls of one iteration in order, reports each call and its result as events, and
 * returns the result messages for the model.
 */
class AgentToolExecutor(
    private val executeToolUseCase: ExecuteToolUseCase,
    private val diagnosticLogger: ConversationDiagnosticLogger,
    private val messageFactory: AgentMessageFactory,
    private val objectMapper: ObjectMapper,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    fun executeAll(
        calls: List<PendingToolCall>,
        toolContext: ToolContext,
        tools: List<AgentTool>,
        onEvent: (AgentEvent) -> Unit,
    ): List<LlmChatMessage> = calls.map { call ->
        logger.info { "Conversation ${toolContext.conversationId}: tool ${call.name} (${call.id})" }
        onEvent(AgentEvent.ToolCall(call.id, call.name, inputAsJson(call.input)))
        val payload = executeToolUseCase.execute(call.name, call.input, toolContext, tools)
        // Only failures thrown inside a tool trigger the history dump; bad arguments, reported as
        // INVALID_INPUT, do not.
        if (payload is ToolResultPayload.Error && payload.errorCode == EXECUTION_ERROR) {
            diagnosticLogger.dump(toolContext.conversationId, toolContext.owner)
        }
        // One string feeds both the event and the model message, so the client sees exactly what
        // the model receives.
        val resultJson = objectMapper.writeValueAsString(payload)
        onEvent(AgentEvent.ToolResult(call.id, resultJson, payload is ToolResultPayload.Error))
        messageFactory.toolResult(call, resultJson)
    }

    /** Events carry JSON: blank arguments become `{}`, unreadable ones a JSON string. */
    private fun inputAsJson(input: String): String = when {
        input.isBlank() -> "{}"
        // Valid JSON passes unchanged; e.g. the text abc becomes the JSON string "abc".
        runCatching { objectMapper.readTree(input) }.isSuccess -> input
        else -> objectMapper.writeValueAsString(input)
    }
}
