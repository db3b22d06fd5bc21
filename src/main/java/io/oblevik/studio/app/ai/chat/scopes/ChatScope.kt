package io.oblevik.studio.app.ai.chat.scopes

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Declaration of one chat scope, selected by the `ChatSubjectType`: everything that varies with
 * the subject — the system prompt frame and the set of read-only tools the agent may call.
 */
interface ChatScope {
    /**
     * This is the key ChatScopeRegistry matches on. If two registered scopes share a type, only
     * the first one in its list is ever used.
     */
    val type: ChatSubjectType

    /** System prompt for the agent, grounded in [subject] (null for the subject-less DOCS). */
    fun systemPrompt(subject: ChatSubject?): String

    /** Read-only tools offered to the model for [subject]. */
    fun tools(subject: ChatSubject?): List<AgentTool>
}
