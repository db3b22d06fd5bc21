package io.oblevik.studio.app.ai.chat.out.port

import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.Message
import io.oblevik.studio.domain.ai.chat.MessageDraft

/**
 * Owner-scoped persistence of chat conversations (history).
 *
 * Every method takes the owning principal's login along with the conversation id.
 */
interface ConversationRepository {

    /**
     * Ensures the conversation [conversationId] owned by [owner] exists, scoped to [subject].
     * [subject] is null for the subject-less DOCS scope.
     */
    fun ensureConversation(conversationId: String, owner: String, subject: ChatSubject?)

    /**
     * The subject the conversation [conversationId] (owned by [owner]) is scoped to, or null for a
     * subject-less DOCS conversation.
     */
    fun getSubject(conversationId: String, owner: String): ChatSubject?

    /**
     * Appends [draft] to the conversation [conversationId] owned by [owner] and returns the
     * persisted message.
     */
    fun addMessage(conversationId: String, owner: String, draft: MessageDraft): Message

    /**
     * The messages of the conversation [conversationId] owned by [owner].
     */
    fun getHistory(conversationId: String, owner: String): List<Message>
}
