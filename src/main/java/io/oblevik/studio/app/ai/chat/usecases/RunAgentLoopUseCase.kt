/*
 * Drives one chat turn by asking the model repeatedly, up to a fixed number of times, until it
 * produces a final answer. `execute` builds a `LoopContext` and hands it to `runLoop`. Each pass
 * calls `processIteration`, which streams one model response and returns CONTINUE or FINISHED.
 * Every step changes the same context: its `messages` list, the `fullResponse` buffer and
 * `emptyResponseRetries`. Each way of ending goes through `completeTurnUseCase`, and any exception
 * becomes a single error event.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.scheduling.annotation.Async

/**
 * After all 10 iterations return CONTINUE, `finishOnIterationLimit` streams one more summary, so a
 * turn can make up to 11 model calls.
 */
private const val MAX_ITERATIONS = 10
/**
 * The counter on the context is never reset during a turn. Empty responses spread across different
 * iterations still add up to this limit.
 */
private const val MAX_EMPTY_RESPONSE_RETRIES = 2
private const val FORCE_SUMMARY_THRESHOLD = 5
private const val MALFORMED_TOOL_CALL_REASON = "malformed_tool_call"
private const val UNKNOWN_ERROR_MESSAGE = "Unknown error"

/**
 * Runs the multi-turn reason → tool-call → reason loop for a single chat turn,
 * orchestrating the focused sibling components of the agent loop.
 *
 * Chat-turn preparation, per-iteration LLM streaming, tool-call execution and
 * failure/completion are delegated to [PrepareChatTurnUseCase], [AgentLlmStreamer],
 * [AgentToolExecutor], [ConversationDiagnosticLogger] and [CompleteTurnUseCase].
 * `execute` is the `@Async` entry point; lifecycle decisions live here.
 */
open class RunAgentLoopUseCase(
    private val prepareChatTurnUseCase: PrepareChatTurnUseCase,
    private val completeTurnUseCase: CompleteTurnUseCase,
    private val diagnosticLogger: ConversationDiagnosticLogger,
    private val messageFactory: AgentMessageFactory,
    private val llmStreamer: AgentLlmStreamer,
    private val toolExecutor: AgentToolExecutor,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * Runs the agent loop for [command], emitting lifecycle [AgentEvent]s.
     *
     * @param command turn parameters and identity (owner/conversationId).
     * @param onEvent sink receiving streamed agent events.
     */
    @Async("aiAgentTaskExecutor")
    open fun execute(
        command: ChatTurnCommand,
        onEvent: (AgentEvent) -> Unit
    ) {
        // Failures during preparation and during the loop are both caught here. Neither is thrown
        // back to the async executor; each is reported as an `AgentEvent.Error`.
        runCatching {
            val ctx = prepareChatTurnUseCase.prepare(command, onEvent)
            logger.info { "Starting agent loop for conversation ${command.conversationId} with model ${ctx.model.name}" }
            runLoop(ctx)
        }.onFailure { exc ->
            logger.error(exc) { "Agent loop failed for conversation ${command.conversationId}" }
            // Best-effort diagnostic snapshot for any failure
            diagnosticLogger.dump(command.conversationId, command.owner)
            onEvent(AgentEvent.Error(exc.message ?: UNKNOWN_ERROR_MESSAGE))
        }
    }

    private fun runLoop(ctx: LoopContext) {
        for (iteration in 1..MAX_ITERATIONS) {
            logger.info { "Agent iteration $iteration for conversation ${ctx.conversationId}" }
            // Returning early skips the iteration-limit path. That path runs only when every
            // iteration returned CONTINUE.
            if (processIteration(iteration, ctx) == IterationDecision.FINISHED) return
        }
        finishOnIterationLimit(ctx)
    }

    private fun processIteration(iteration: Int, ctx: LoopContext): IterationDecision {
        val result = llmStreamer.streamIteration(
            ctx.messages, ctx.model, ctx.toolDefinitions,
            ctx.conversationId, ctx.onEvent, ctx.fullResponse, ctx.toolContext.subject
        )

        // Malformed function call — retry with guidance
        if (result.stopReason == MALFORMED_TOOL_CALL_REASON) {
            // This check runs before tool calls are applied, so no tool call from a malformed
            // response is executed. The retry still uses up one iteration.
            onMalformedToolCall(iteration, ctx)
            return IterationDecision.CONTINUE
        }

        if (result.pendingToolCalls.isNotEmpty()) {
            applyToolCalls(result.pendingToolCalls, ctx)
        }

        // Tool calls were already applied above and that cleared `fullResponse`. So when a result
        // has tool calls and also stops iteration, it reaches the empty-response branch.
        if (result.stopsIteration()) {
            return finishIteration(result.stopReason, ctx)
        }

        // Force summary when approaching the iteration budget
        if (iteration >= FORCE_SUMMARY_THRESHOLD && result.pendingToolCalls.isNotEmpty()) {
            logger.info { "Forcing summary after $iteration iterations" }
            ctx.messages.add(messageFactory.forceSummary())
        }
        return IterationDecision.CONTINUE
    }

    private fun applyToolCalls(pendingToolCalls: List<PendingToolCall>, ctx: LoopContext) {
        // The assistant message carries the text streamed so far together with the calls. The tool
        // results come after it, matching the order of request and reply.
        ctx.messages.add(messageFactory.assistantWithToolCalls(pendingToolCalls, ctx.fullResponse.toString()))
        ctx.messages.addAll(
            toolExecutor.executeAll(pendingToolCalls, ctx.toolContext, ctx.tools, ctx.onEvent)
        )
        // Clearing the buffer means later text, and the check in `finishIteration`, reflect only
        // what was streamed after these tool calls.
        ctx.fullResponse.clear()
    }

    private fun onMalformedToolCall(iteration: Int, ctx: LoopContext) {
        logger.warn { "Gemini returned MALFORMED_FUNCTION_CALL — retrying with corrective prompt (iteration $iteration)" }
        // The partial text from the malformed response is thrown away so it is not part of the
        // final answer.
        ctx.fullResponse.clear()
        ctx.messages.add(messageFactory.malformedToolCallRetry())
    }

    private fun finishIteration(stopReason: String?, ctx: LoopContext): IterationDecision =
        when {
            ctx.fullResponse.isNotEmpty() -> {
                completeTurnUseCase.withResponse(ctx); IterationDecision.FINISHED
            }

            else -> {
                // Worked example: the first empty response sets the count to 1 and the second to
                // 2, and both retry. The third sets it to 3, which is above 2, so the turn ends
                // with the fallback text.
                ctx.emptyResponseRetries++
                if (ctx.emptyResponseRetries <= MAX_EMPTY_RESPONSE_RETRIES) {
                    logger.warn { "Empty response (attempt ${ctx.emptyResponseRetries}/$MAX_EMPTY_RESPONSE_RETRIES), stopReason=$stopReason, retrying..." }
                    ctx.messages.add(messageFactory.emptyResponseRetry())
                    IterationDecision.CONTINUE
                } else {
                    finishAfterEmptyResponseRetries(ctx)
                    IterationDecision.FINISHED
                }
            }
        }

    private fun finishAfterEmptyResponseRetries(ctx: LoopContext) {
        logger.error { "Empty response after $MAX_EMPTY_RESPONSE_RETRIES retries" }
        completeTurnUseCase.withFallback(ctx, "Model did not generate a response after $MAX_EMPTY_RESPONSE_RETRIES attempts.")
    }

    private fun finishOnIterationLimit(ctx: LoopContext) {
        logger.warn { "Max iterations ($MAX_ITERATIONS) reached, forcing final summary" }
        ctx.messages.add(messageFactory.iterationLimitSummary())
        // The summary is streamed into `fullResponse`, which `afterIterationLimit` then reads to
        // complete the turn.
        llmStreamer.streamFinalSummary(
            ctx.messages, ctx.model, ctx.fullResponse,
            ctx.onEvent, ctx.toolContext.subject
        )
        completeTurnUseCase.afterIterationLimit(ctx)
    }
}
