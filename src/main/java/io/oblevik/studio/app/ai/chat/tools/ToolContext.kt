package io.oblevik.studio.app.ai.chat.tools

import io.oblevik.studio.domain.ai.chat.ChatSubject

/**
 * Context information for tool execution
 * 
 * Contains metadata about the current execution environment: the
 * conversation, its owner and an optional subject.
 */
data class ToolContext(
    /**
     * Conversation ID that initiated the tool call
     */
    val conversationId: String,
    
    /**
     * Owner of the conversation
     */
    val owner: String,
    
    /**
     * Optional context subject
     */
    val subject: ChatSubject? = null,
)
