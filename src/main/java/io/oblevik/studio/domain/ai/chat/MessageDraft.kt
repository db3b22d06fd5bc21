package io.oblevik.studio.domain.ai.chat

/**
 * A message not stored yet; the repository gives it an id and returns it as a [Message].
 */
data class MessageDraft(
    val role: String,
    val content: String,
    val pinned: Boolean = false,
)
