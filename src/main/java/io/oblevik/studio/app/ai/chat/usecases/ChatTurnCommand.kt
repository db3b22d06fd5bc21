package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.domain.ai.chat.ChatSubject

/**
 * One chat turn: the user's [message] in the conversation [conversationId] of [owner]. [subject] is
 * null for the documentation scope; [seed] is stored as a pinned message when the conversation is new.
 */
data class ChatTurnCommand(
    val conversationId: String,
    val owner: String,
    val message: String,
    val subject: ChatSubject?,
    val seed: String?,
)
