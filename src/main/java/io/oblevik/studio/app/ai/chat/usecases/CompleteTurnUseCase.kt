/*
 * Every way out of the agent loop ends in complete. It stores the text as an assistant message,
 * sends an optional Suggestion event, and sends a Done event with the stored message's id last.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.domain.ai.chat.MessageDraft

/** Sent when the iteration limit is reached and the model's summary came back empty. */
private const val ITERATION_LIMIT_FALLBACK =
    "The answer could not be completed within the allowed number of steps."

/**
 * Ends a chat turn: stores the assistant's answer, offers a follow-up suggestion and sends Done.
 */
class CompleteTurnUseCase(
    private val manageConversationsUseCase: ManageConversationsUseCase,
    private val suggestFollowupsUseCase: SuggestFollowupsUseCase,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /** The streamed text is the answer. */
    fun withResponse(ctx: LoopContext) = complete(ctx, ctx.fullResponse.toString())

    /** The model gave no usable answer: [text] is sent and stored instead. */
    fun withFallback(ctx: LoopContext, text: String) {
        // Fallback text was never streamed, so it is sent as content first, which keeps the
        // client's view equal to what is stored.
        ctx.onEvent(AgentEvent.Content(text))
        complete(ctx, text)
    }

    fun afterIterationLimit(ctx: LoopContext) {
        // A reply of only whitespace counts as empty and is replaced by the fallback.
        if (ctx.fullResponse.isBlank()) withFallback(ctx, ITERATION_LIMIT_FALLBACK) else withResponse(ctx)
    }

    private fun complete(ctx: LoopContext, text: String) {
        val saved = manageConversationsUseCase.addMessage(
            ctx.conversationId, ctx.owner, MessageDraft(role = "assistant", content = text),
        )
        // No event is sent when no suggestion comes back.
        suggestFollowupsUseCase.suggest(ctx.conversationId, ctx.owner)?.let { ctx.onEvent(AgentEvent.Suggestion(it)) }
        logger.info { "Conversation ${ctx.conversationId}: turn completed, message ${saved.id}" }
        // Done goes out only after the message is stored, so the id it carries already exists.
        ctx.onEvent(AgentEvent.Done(saved.id))
    }
}
