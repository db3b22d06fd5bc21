package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.app.ai.llm.dto.FunctionCall
import io.oblevik.studio.app.ai.llm.dto.FunctionResponse
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.domain.ai.llm.LlmModel

/** Maximum unpinned messages loaded from history for agent context. */
private const val CONVERSATION_HISTORY_LIMIT = 10

/**
 * Factory for LlmChatMessage lists used in the agent's tool-use loop.
 * Builds message sequences and validates model tool support.
 */
class AgentMessageFactory(
    private val manageConversationsUseCase: ManageConversationsUseCase,
) {
    /**
     * Build the initial message list for an agent conversation.
     * Loads conversation history and appends user message to form complete context.
     */
    fun buildInitialMessages(
        conversationId: String,
        owner: String,
        userMessage: String,
        systemPrompt: String,
    ): List<LlmChatMessage> = buildList {
        // Order matters: the system prompt comes first, then history, and the new user message
        // goes last so the model replies to it.
        add(LlmChatMessage(role = "system", content = systemPrompt))
        addAll(loadConversationHistory(conversationId, owner))
        add(LlmChatMessage(role = "user", content = userMessage))
    }

    /**
     * Create assistant message with tool calls from pending tool calls list.
     */
    fun assistantWithToolCalls(
        pendingToolCalls: List<PendingToolCall>,
        currentResponse: String,
    ): LlmChatMessage = LlmChatMessage(
        role = "assistant",
        content = currentResponse.ifBlank { "" },
        functionCalls = pendingToolCalls.map { FunctionCall(it.id, it.name, it.input, it.thoughtSignature) },
    )

    /** Create message wrapping a single tool result. */
    fun toolResult(toolCall: PendingToolCall, resultJson: String): LlmChatMessage =
        LlmChatMessage(
            role = "function",
            content = resultJson,
            functionResponse = FunctionResponse(
                callId = toolCall.id,
                name = toolCall.name,
                response = resultJson,
            ),
        )

    /** Message requesting a retry after a malformed tool call. */
    fun malformedToolCallRetry(): LlmChatMessage = LlmChatMessage(
        role = "user",
        content = "Use the native tool-call interface. Do NOT write Python or any other code to call tools.",
    )

    /** Message forcing a summary without further tool calls. */
    fun forceSummary(): LlmChatMessage = LlmChatMessage(
        role = "user",
        content = "STOP making tool calls. Provide your answer based on the information gathered. If something is still unknown, say plainly what you could not determine — never mention tool names and never ask the user for permission to run more tools.",
    )

    /** Message requesting a final summary after the iteration limit. */
    fun iterationLimitSummary(): LlmChatMessage = LlmChatMessage(
        role = "user",
        content = "Iteration limit reached. Provide a final summary. Do NOT make any more tool calls. Never mention tool names and never ask the user for permission to run more tools — state plainly anything you could not determine.",
    )

    /** Message requesting a retry after an empty response. */
    fun emptyResponseRetry(): LlmChatMessage = LlmChatMessage(
        role = "user",
        content = "Please provide your response.",
    )

    /**
     * Validate that the model supports tool calling.
     * Throws IllegalArgumentException if model.supportsTools is false.
     */
    fun validateModelSupportsTools(model: LlmModel) {
        // Throws IllegalArgumentException naming the model, so agent mode is rejected for models
        // without tool calling.
        require(model.supportsTools) {
            "Agent mode requires a model that supports tool calling. Model ${model.name} does not support tools."
        }
    }

    /** Load conversation history. Pinned messages always kept; last 10 unpinned. */
    private fun loadConversationHistory(
        conversationId: String,
        owner: String,
    ): List<LlmChatMessage> {
        // The full history for this owner is loaded before the pinned filter and the limit are
        // applied.
        val all = manageConversationsUseCase.getMessages(conversationId, owner)
        val pinned = all.filter { it.pinned }
        // Keeps the last 10 unpinned messages in the order getMessages returns them, or all of
        // them if there are fewer. Pinned messages never count toward this limit.
        val recent = all.filterNot { it.pinned }.takeLast(CONVERSATION_HISTORY_LIMIT)
        // Pinned messages come first and recent ones after, so a pinned message newer than some
        // unpinned ones loses its original position. Role and content are copied as stored.
        return (pinned + recent).map { LlmChatMessage(role = it.role, content = it.content) }
    }
}
