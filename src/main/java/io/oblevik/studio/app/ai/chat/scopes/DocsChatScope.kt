package io.oblevik.studio.app.ai.chat.scopes

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.usecases.DocsPromptBuilder
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * DOCS scope. The system prompt is built by [DocsPromptBuilder]; the tools are those declaring
 * the DOCS subject.
 */
class DocsChatScope(
    private val docsPromptBuilder: DocsPromptBuilder,
    allTools: List<AgentTool>,
) : ChatScope {

    override val type: ChatSubjectType = ChatSubjectType.DOCS

    /**
     * This is declared after type so the filter sees it set. It is computed once at construction.
     */
    private val tools: List<AgentTool> = allTools.filter { type in it.subjects }

    /**
     * The subject is ignored, so every DOCS conversation gets the same prompt.
     */
    override fun systemPrompt(subject: ChatSubject?): String = docsPromptBuilder.buildPrompt()

    override fun tools(subject: ChatSubject?): List<AgentTool> = tools
}
