package io.oblevik.studio.domain.ai.chat

/**
 * What a conversation is about. [code] and [profileCode] are null for the documentation scope.
 */
data class ChatSubject(
    val type: ChatSubjectType,
    val code: String?,
    val profileCode: String?,
)
