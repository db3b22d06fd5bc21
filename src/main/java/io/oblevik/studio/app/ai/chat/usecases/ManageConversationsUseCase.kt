/*
 * Passes each call straight to the ConversationRepository with the same owner and adds only debug
 * logging. Errors for unknown or foreign conversations come from the repository unchanged.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.Message
import io.oblevik.studio.domain.ai.chat.MessageDraft

/**
 * Conversation storage for the chat pipeline, always scoped to the conversation's owner.
 */
class ManageConversationsUseCase(
    private val conversationRepository: ConversationRepository,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /** Creates the conversation when it does not exist yet; an existing one keeps its subject. */
    fun ensureConversation(conversationId: String, owner: String, subject: ChatSubject?) {
        logger.debug { "Ensuring conversation $conversationId of $owner" }
        conversationRepository.ensureConversation(conversationId, owner, subject)
    }

    /**
     * Null when the conversation has no subject or no row matches this owner.
     */
    fun getSubject(conversationId: String, owner: String): ChatSubject? =
        conversationRepository.getSubject(conversationId, owner)

    /**
     * Returns the stored message, carrying its generated id.
     */
    fun addMessage(conversationId: String, owner: String, draft: MessageDraft): Message =
        conversationRepository.addMessage(conversationId, owner, draft)

    /** The conversation's messages, oldest first. */
    fun getMessages(conversationId: String, owner: String): List<Message> =
        conversationRepository.getHistory(conversationId, owner)
}
