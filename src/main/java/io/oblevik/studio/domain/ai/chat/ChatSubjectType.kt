/*
 * Chat subject kinds: documentation, a function, or a decision table.
 */
package io.oblevik.studio.domain.ai.chat

enum class ChatSubjectType {
    DOCS,
    FUNCTION,
    DECISION_TABLE,
}
