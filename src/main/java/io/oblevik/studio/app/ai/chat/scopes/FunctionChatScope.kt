package io.oblevik.studio.app.ai.chat.scopes

import io.oblevik.studio.app.ai.chat.ChatResourceLoader
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * FUNCTION scope. The prompt carries only the frame — the function's definition is fetched
 * through the read-only tools, never inlined. Frame text is loaded from its resource with a
 * hardcoded fallback.
 */
class FunctionChatScope(
    private val chatResourceLoader: ChatResourceLoader,
    allTools: List<AgentTool>,
) : ChatScope {

    override val type: ChatSubjectType = ChatSubjectType.FUNCTION

    /**
     * This relies on type being initialized above. The list is fixed at construction and returned
     * for any subject, including null.
     */
    private val tools: List<AgentTool> = allTools.filter { type in it.subjects }

    /**
     * The frame is loaded on every call, and placeholders must match both the resource and the
     * fallback. A null subject gives an empty code. Profile "P1" appends ` in profile "P1"`, and
     * no profile appends nothing.
     */
    override fun systemPrompt(subject: ChatSubject?): String =
        (chatResourceLoader.load(SYSTEM_PROMPT_PATH) ?: FALLBACK_PROMPT)
            .replace("{{functionCode}}", subject?.code.orEmpty())
            .replace("{{profileClause}}", subject?.profileCode?.let { " in profile \"$it\"" }.orEmpty())

    override fun tools(subject: ChatSubject?): List<AgentTool> = tools
}

/** Resource path of the prompt frame. */
private const val SYSTEM_PROMPT_PATH = "prompts/function-chat-system-prompt.md"

/**
 * Used when the resource cannot be loaded. `{{functionCode}}` is replaced with the ChatSubject
 * code; `{{profileClause}}` with a clause naming its profile code.
 */
private const val FALLBACK_PROMPT =
    "You are an assistant discussing the Oblevik function \"{{functionCode}}\"{{profileClause}}. " +
        "Ground every answer in data fetched with the available read-only tools — never guess the " +
        "function's source, dependencies or usages. You cannot modify anything. When asked what the " +
        "function returns for concrete input values, explain the logic path instead of inventing a " +
        "result, and say that only a real execution can confirm the value. " +
        "Answer in the language of the user's messages."
