/*
 * The order of steps matters. Newness is judged before the conversation is created, the subject is
 * read back from storage, and the model's messages are built before the user's message is stored.
 * The returned LoopContext carries everything the loop needs.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.scopes.ChatScopeRegistry
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.domain.ai.chat.MessageDraft

/**
 * Sets a chat turn up before the agent loop runs: checks the model, makes sure the conversation
 * exists, picks the scope of its subject, builds the messages for the model and stores the
 * user's message.
 */
class PrepareChatTurnUseCase(
    private val modelRegistry: LlmModelRegistry,
    private val manageConversationsUseCase: ManageConversationsUseCase,
    private val chatScopeRegistry: ChatScopeRegistry,
    private val messageFactory: AgentMessageFactory,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    fun prepare(command: ChatTurnCommand, onEvent: (AgentEvent) -> Unit): LoopContext {
        val model = modelRegistry.activeModel
        // A model without tool support fails here, before anything is written.
        messageFactory.validateModelSupportsTools(model)

        val id = command.conversationId
        val owner = command.owner
        // New means no stored messages, so a conversation row without messages also gets the seed.
        // For another owner's id the list is empty too, and ensureConversation then throws.
        val isNew = manageConversationsUseCase.getMessages(id, owner).isEmpty()
        manageConversationsUseCase.ensureConversation(id, owner, command.subject)
        // A stored conversation keeps the subject it was started with.
        val subject = manageConversationsUseCase.getSubject(id, owner)
        // The pinned seed is stored before the scope prompt and the model's messages are built, so
        // it is in storage before anything reads the history for them.
        if (isNew && !command.seed.isNullOrBlank()) {
            manageConversationsUseCase.addMessage(id, owner, MessageDraft(role = "user", content = command.seed, pinned = true))
        }

        val scope = chatScopeRegistry.forSubject(subject)
        // Built before the user's message is stored, or the history would hold it a second time.
        val messages = messageFactory.buildInitialMessages(id, owner, command.message, scope.systemPrompt(subject))
        manageConversationsUseCase.addMessage(id, owner, MessageDraft(role = "user", content = command.message))

        val tools = scope.tools(subject)
        logger.debug { "Conversation $id: scope ${scope.type}, ${tools.size} tools" }
        // The messages are copied into a mutable list that the loop can extend.
        return LoopContext(
            conversationId = id,
            owner = owner,
            model = model,
            messages = messages.toMutableList(),
            tools = tools,
            toolDefinitions = tools.map { it.definition },
            toolContext = ToolContext(conversationId = id, owner = owner, subject = subject),
            onEvent = onEvent,
        )
    }
}
