package io.oblevik.studio.app.ai.chat.scopes

import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Resolves the [ChatScope] handling a [ChatSubject] from the registered [ChatScope]s.
 */
class ChatScopeRegistry(private val scopes: List<ChatScope>) {

    /** [ChatSubjectType.DOCS] (or a null subject — the subject-less DOCS conversation) → the docs
     * scope. Throws [IllegalStateException] on a type with no registered scope. */
    fun forSubject(subject: ChatSubject?): ChatScope {
        // A null subject resolves to DOCS, so a subject-less conversation throws unless a DOCS
        // scope is registered.
        val type = subject?.type ?: ChatSubjectType.DOCS
        return scopes.firstOrNull { it.type == type }
            ?: error("No chat scope registered for subject type $type")
    }
}
