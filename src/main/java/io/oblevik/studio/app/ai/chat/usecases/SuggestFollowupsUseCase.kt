package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.chat.ChatResourceLoader
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort

private const val PROMPT_PATH = "prompts/followup-suggestion-prompt.md"

private const val FALLBACK_PROMPT =
    "Based on the conversation, propose EXACTLY ONE short follow-up prompt the user " +
            "might naturally send next — an instruction (not a question) about data reachable with the " +
            "assistant's tools. Reply with the bare instruction only, in the language of the conversation. " +
            "Reply EMPTY if no sensible follow-up exists."
private const val HISTORY_TAIL = 4
private const val HISTORY_MESSAGE_PREVIEW = 500
private const val MAX_SUGGESTION_CHARS = 160
private const val MAX_TOKENS = 100
private const val TEMPERATURE = 0.0
private const val THINKING_BUDGET_DEFAULT = 0
private const val PROVIDER_DEFAULT_THINKING_ALLOWANCE = 1_024

/**
 * Suggests one plausible next-prompt chip after a chat turn.
 *
 * A minimal, tool-free, single-shot chat completion over recent history.
 * Best-effort: any failure is logged at WARN and yields `null`, so the chat
 * degrades gracefully rather than erroring.
 */
class SuggestFollowupsUseCase(
    private val modelRegistry: LlmModelRegistry,
    private val llmAdapter: LlmAdapterPort,
    private val chatResourceLoader: ChatResourceLoader,
    private val manageConversationsUseCase: ManageConversationsUseCase,
    private val aiProperties: AiProperties,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
        /**
         * Matches a letter-led word with at least one '.' or '_' segment, e.g. "Entities.Entity"
         * or "rate_v2", but not "v2".
         */
        private val ELEMENT_CODE_REGEX = Regex("[A-Za-z][A-Za-z0-9]*(?:[._][A-Za-z0-9]+)+")
    }

    /**
     * Suggests one follow-up chip for [conversationId], or `null` when none is
     * worth showing (generation failed, the output is blank or too long, or it
     * names element codes not present in the recent conversation).
     */
    fun suggest(conversationId: String, owner: String): String? = runCatching {
        // The same tail is both the prompt and the reference for the element-code check, so that
        // check covers only what the model saw.
        val conversationTail = renderConversationTail(conversationId, owner)
        toSuggestion(
            llmAdapter.chat(
                messages = buildMessages(conversationTail),
                model = modelRegistry.activeModel,
                options = buildOptions(),
            ),
            conversationTail,
        )
    }.onFailure { exc ->
        logger.warn { "Follow-up suggestion skipped for $conversationId: ${exc.message}" }
    }.getOrNull()

    private fun buildOptions(): LlmOptions {
        val thinkingBudget = aiProperties.resolveThinkingBudget(THINKING_BUDGET_DEFAULT)
        return LlmOptions(
            maxTokens = MAX_TOKENS + (thinkingBudget ?: PROVIDER_DEFAULT_THINKING_ALLOWANCE),
            temperature = TEMPERATURE,
            thinkingBudget = thinkingBudget,
        )
    }

    private fun buildMessages(conversationTail: String): List<LlmChatMessage> {
        // Falls back to the built-in prompt when the resource cannot be loaded.
        val systemPrompt = chatResourceLoader.load(PROMPT_PATH) ?: FALLBACK_PROMPT
        return listOf(
            LlmChatMessage("system", systemPrompt),
            LlmChatMessage("user", conversationTail),
        )
    }

    /**
     * The last 4 messages, each cut to 500 characters and rendered as "[role] content".
     */
    private fun renderConversationTail(conversationId: String, owner: String): String =
        manageConversationsUseCase.getMessages(conversationId, owner)
            .takeLast(HISTORY_TAIL)
            .joinToString("\n") {
                "[${it.role}] ${it.content.take(HISTORY_MESSAGE_PREVIEW)}"
            }

    private fun toSuggestion(chatResult: String, conversationTail: String): String? {
        // Only the first non-blank line is used, and a blank or empty reply gives null.
        val line = chatResult.lineSequence().firstOrNull { it.isNotBlank() } ?: return null
        // Strips one pair of double quotes only when they are at both ends.
        val suggestion = line.trim().removeSurrounding("\"")
        return suggestion.takeIf {
            it.isNotBlank()
            && !it.equals("EMPTY", true)
            && it.length <= MAX_SUGGESTION_CHARS
            && mentionsOnlyKnownElementCodes(it, conversationTail)
        }
    }

    /**
     * Any word looking like a dotted or underscored element code
     * ("Entities.Entity") is allowed only if it appears verbatim in
     * [conversationTail]. Single-segment words are not checked.
     */
    private fun mentionsOnlyKnownElementCodes(suggestion: String, conversationTail: String): Boolean {
        val unknown = ELEMENT_CODE_REGEX.findAll(suggestion)
            .map { match -> match.value }
            .filterNot { it in conversationTail }
            .toList()
        if (unknown.isNotEmpty()) {
            logger.debug { "Follow-up suggestion dropped, unknown element codes: $unknown" }
        }
        return unknown.isEmpty()
    }
}
