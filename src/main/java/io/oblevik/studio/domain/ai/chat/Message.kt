package io.oblevik.studio.domain.ai.chat

/**
 * A stored message of a conversation. [role] is the LLM chat role ("user", "assistant", ...).
 * Pinned messages are always sent back to the model, whatever the history limit.
 */
data class Message(
    val id: String,
    val role: String,
    val content: String,
    val pinned: Boolean,
)
