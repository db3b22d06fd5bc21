/*
 * Reads the owner's stored messages and writes them as one warning, numbered from 1, with each
 * content cut to its first 300 characters.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging

/** Longest part of a message written to the diagnostic log. */
private const val MESSAGE_PREVIEW = 300

/**
 * Writes a conversation's stored history to the log when a turn fails. It runs while a failure is
 * being handled, so it never throws.
 */
class ConversationDiagnosticLogger(
    private val manageConversationsUseCase: ManageConversationsUseCase,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    fun dump(conversationId: String, owner: String) {
        // Any failure, including the read itself, is logged as a warning and swallowed.
        runCatching {
            val messages = manageConversationsUseCase.getMessages(conversationId, owner)
            // E.g. a pinned third message from the user becomes "#3 [user] (pinned) " followed by
            // its text.
            val lines = messages.mapIndexed { index, message ->
                val pin = if (message.pinned) " (pinned)" else ""
                "#${index + 1} [${message.role}]$pin ${message.content.take(MESSAGE_PREVIEW)}"
            }
            logger.warn {
                "Conversation $conversationId of $owner, ${messages.size} stored messages:\n" + lines.joinToString("\n")
            }
        }.onFailure { logger.warn { "Diagnostic dump of conversation $conversationId failed: ${it.message}" } }
    }
}
