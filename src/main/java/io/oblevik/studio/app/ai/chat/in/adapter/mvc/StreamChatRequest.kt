/*
 * Holds a streaming chat request body and turns it into a ChatTurnCommand. The optional subject
 * becomes a domain ChatSubject, and a conversation id is filled in when none is given.
 */
package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.oblevik.studio.app.ai.chat.usecases.ChatTurnCommand
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import java.util.UUID

data class StreamChatRequest(
    val conversationId: String? = null,
    val message: String,
    val subject: SubjectDto? = null,
    val seed: String? = null
) {
    data class SubjectDto(
        val type: String,
        val code: String? = null,
        val profileCode: String? = null
    ) {
        fun toDomain(): ChatSubject {
            // The type is trimmed and compared with entry names ignoring case, so " foo " matches
            // an entry named FOO. No match throws IllegalArgumentException listing every entry.
            val parsedType = ChatSubjectType.entries.find {
                it.name.equals(type.trim(), ignoreCase = true)
            } ?: throw IllegalArgumentException(
                "Unknown chat subject type: $type. Supported: ${ChatSubjectType.entries.joinToString()}"
            )
            return ChatSubject(
                type = parsedType,
                code = code,
                profileCode = profileCode
            )
        }
    }

    fun toCommand(owner: String): ChatTurnCommand = ChatTurnCommand(
        conversationId = this.conversationId ?: UUID.randomUUID().toString(),
        owner = owner,
        message = this.message,
        subject = this.subject?.toDomain(),
        seed = this.seed,
    )
}
