package io.oblevik.studio.app.ai.chat.scopes

import io.oblevik.studio.app.ai.chat.ChatResourceLoader
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * DECISION_TABLE scope. The prompt carries only the frame — the table's definition is fetched
 * through the read-only tools, never inlined. Frame text is loaded from its resource with a
 * hardcoded fallback.
 */
class DecisionTableChatScope(
    private val chatResourceLoader: ChatResourceLoader,
    allTools: List<AgentTool>,
) : ChatScope {

    override val type: ChatSubjectType = ChatSubjectType.DECISION_TABLE

    /**
     * This must stay below type, because initializers run in declaration order and an unset type
     * would match no tool. It is filtered once, so every subject gets the same tools.
     */
    private val tools: List<AgentTool> = allTools.filter { type in it.subjects }

    /**
     * A null subject gives an empty table code and no clause. Profile "P1" inserts ` in profile
     * "P1"` right after the quoted code. Each replace covers every occurrence.
     */
    override fun systemPrompt(subject: ChatSubject?): String =
        (chatResourceLoader.load(SYSTEM_PROMPT_PATH) ?: FALLBACK_PROMPT)
            .replace("{{tableCode}}", subject?.code.orEmpty())
            .replace("{{profileClause}}", subject?.profileCode?.let { " in profile \"$it\"" }.orEmpty())

    override fun tools(subject: ChatSubject?): List<AgentTool> = tools
}

/** Resource path of the prompt frame. */
private const val SYSTEM_PROMPT_PATH = "prompts/decision-table-chat-system-prompt.md"

/**
 * Used when the resource cannot be loaded. `{{tableCode}}` is replaced with the ChatSubject code;
 * `{{profileClause}}` with a clause naming its profile code.
 */
private const val FALLBACK_PROMPT =
    "You are an assistant discussing the Oblevik decision table \"{{tableCode}}\"{{profileClause}}. " +
        "Ground every answer in data fetched with the available read-only tools — never invent " +
        "matrix values, input/output levels or usages. You cannot modify anything. When asked what " +
        "the table returns for concrete input values, prefer running a real test over guessing, and " +
        "say that only a real execution can confirm the value when no test exists. " +
        "Answer in the language of the user's messages."
