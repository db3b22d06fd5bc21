package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.element.ElementToolSupport
import io.oblevik.studio.app.ai.common.usecases.ElementLinkFilter
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.ElementReference
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.llm.LlmModel

/** Max tokens for one agent iteration. */
private const val ITERATION_MAX_TOKENS = 4096

/** Max tokens for the final summary reply. */
private const val FINAL_SUMMARY_MAX_TOKENS = 2048

/** Sampling temperature for deterministic output. */
private const val DETERMINISTIC_TEMPERATURE = 0.0

/** The stop reason a provider gives when the model wrote a tool call it could not parse. */
private const val PROVIDER_MALFORMED_CALL_REASON = "MALFORMED_FUNCTION_CALL"

/** The same, as the agent loop names it. */
private const val MALFORMED_TOOL_CALL_REASON = "malformed_tool_call"

/**
 * Streams one model call of the agent loop: text goes out as [AgentEvent.Content] (its element
 * links checked) and into the turn's full response, tool calls are collected for the loop.
 */
class AgentLlmStreamer(
    private val llmAdapter: LlmAdapterPort,
    private val elementReferenceResolver: ElementReferenceResolver,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    fun streamIteration(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        toolDefinitions: List<ToolDefinition>,
        conversationId: String,
        onEvent: (AgentEvent) -> Unit,
        fullResponse: StringBuilder,
        subject: ChatSubject?,
    ): IterationResult {
        val options = LlmOptions(maxTokens = ITERATION_MAX_TOKENS, temperature = DETERMINISTIC_TEMPERATURE)
        val result = stream(messages, model, options, toolDefinitions, onEvent, fullResponse, subject)
        logger.debug {
            "Conversation $conversationId: stop reason ${result.stopReason}, ${result.pendingToolCalls.size} tool calls"
        }
        return result
    }

    /** The reply after the iteration limit: no tools are offered. */
    fun streamFinalSummary(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        fullResponse: StringBuilder,
        onEvent: (AgentEvent) -> Unit,
        subject: ChatSubject?,
    ) {
        val options = LlmOptions(maxTokens = FINAL_SUMMARY_MAX_TOKENS, temperature = DETERMINISTIC_TEMPERATURE)
        stream(messages, model, options, null, onEvent, fullResponse, subject)
    }

    private fun stream(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        tools: List<ToolDefinition>?,
        onEvent: (AgentEvent) -> Unit,
        fullResponse: StringBuilder,
        subject: ChatSubject?,
    ): IterationResult {
        val filter = ElementLinkFilter(elementReferenceResolver::canonical, excluded = ownElement(subject))
        val emit: (String) -> Unit = { text ->
            if (text.isNotEmpty()) {
                fullResponse.append(text)
                onEvent(AgentEvent.Content(text))
            }
        }
        val calls = mutableListOf<PendingToolCall>()
        var stopReason: String? = null
        llmAdapter.streamChatWithTools(messages, model, options, tools) { chunk ->
            when (chunk) {
                is StreamChunk.Content -> filter.push(chunk.text, emit)
                is StreamChunk.ToolCall ->
                    calls.add(PendingToolCall(chunk.toolId, chunk.toolName, chunk.input, chunk.thoughtSignature))
                is StreamChunk.StopReason -> stopReason = toLoopReason(chunk.reason)
                // Thoughts are not shown, and results come from the tools, not the model.
                is StreamChunk.Thinking, is StreamChunk.ToolResult, StreamChunk.Done -> Unit
            }
        }
        filter.flush(emit)
        return IterationResult(stopReason, calls)
    }

    private fun toLoopReason(reason: String): String =
        if (reason.equals(PROVIDER_MALFORMED_CALL_REASON, ignoreCase = true)) MALFORMED_TOOL_CALL_REASON else reason

    /** The conversation's own element: links to it are shown as plain text. */
    private fun ownElement(subject: ChatSubject?): ElementReference? {
        val code = subject?.code ?: return null
        return ElementToolSupport.elementTypeOf(subject.type)?.let { ElementReference(it, code) }
    }
}
