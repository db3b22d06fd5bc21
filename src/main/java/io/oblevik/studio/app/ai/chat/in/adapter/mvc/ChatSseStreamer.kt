/*
 * Runs one agent turn through ChatFacade and forwards each AgentEvent to the client as a JSON
 * Server-Sent Event. stream creates the emitter, runAgentStream passes a callback to runAgentLoop,
 * and dispatch sends each event through sendEvent, which completes the emitter on Error or Done.
 * The callback and the failure paths share a sequence counter and a disconnected flag for the
 * turn, so every frame sent, error frames included, takes the next number. Send failures and loop
 * failures both go through isClientDisconnect. A client hangup is only logged, while other errors
 * get an error frame and then completion.
 */
package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.ChatFacade
import io.oblevik.studio.app.ai.chat.usecases.AgentEvent
import io.oblevik.studio.app.ai.chat.usecases.ChatTurnCommand
import org.springframework.http.MediaType
import org.springframework.web.context.request.async.AsyncRequestNotUsableException
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Drives an agent turn and emits [AgentEvent]s over Server-Sent Events (SSE).
 * Each [stream] call carries everything it needs via the [ChatTurnCommand].
 */
class ChatSseStreamer(
    private val chatFacade: ChatFacade,
    private val sseMapper: AgentEventSseMapper
) {

    fun stream(command: ChatTurnCommand): SseEmitter {
        logger.info { "Starting SSE stream for conversation ${command.conversationId}" }

        // SSE_TIMEOUT_MS is 5 * 60_000, so the emitter times out after 300,000 ms, which is five
        // minutes.
        val emitter = SseEmitter(SSE_TIMEOUT_MS)
        runAgentStream(emitter, command)
        return emitter
    }

    private fun runAgentStream(emitter: SseEmitter, command: ChatTurnCommand) {
        // Numbers start at 1 and are taken with getAndIncrement, so frames go 1, 2, 3 in send
        // order.
        val seq = AtomicLong(1L)
        // Once a send fails, this flag is set and later events from the loop are dropped instead
        // of being sent to the emitter.
        val disconnected = AtomicBoolean(false)
        val conversationId = command.conversationId

        // Anything thrown out of runAgentLoop goes to handleLoopFailure instead of propagating out
        // of stream.
        runCatching {
            chatFacade.runAgentLoop(command) { event ->
                if (!disconnected.get()) {
                    dispatch(event, emitter, conversationId, seq, disconnected)
                }
            }
        }.onFailure { error ->
            handleLoopFailure(error, emitter, conversationId, seq)
        }
    }

    private fun dispatch(
        event: AgentEvent,
        emitter: SseEmitter,
        conversationId: String,
        seq: AtomicLong,
        disconnected: AtomicBoolean
    ) {
        runCatching {
            // The number is used up before the send happens. If frames 1 to 3 succeed and the
            // fourth send fails, the error frame carries seq 5.
            sendEvent(event, emitter, conversationId, seq.getAndIncrement())
        }.onFailure { error ->
            disconnected.set(true)

            if (isClientDisconnect(error)) {
                logger.info { "Client disconnected for conversation $conversationId, stopping SSE events" }
            } else {
                logger.error(error) { "Error sending SSE event for conversation $conversationId" }
                sendErrorAndComplete(emitter, seq.getAndIncrement(), error.message ?: "Unknown error", error)
            }
        }
    }

    private fun handleLoopFailure(error: Throwable, emitter: SseEmitter, conversationId: String, seq: AtomicLong) {
        // A client disconnect during the loop is swallowed, with no log entry and no further use
        // of the emitter.
        if (!isClientDisconnect(error)) {
            logger.error(error) { "Agent loop failed for conversation $conversationId" }
            sendErrorAndComplete(emitter, seq.getAndIncrement(), error.message ?: "Agent processing failed", error)
        }
    }

    private fun sendEvent(event: AgentEvent, emitter: SseEmitter, conversationId: String, seq: Long) {
        logEvent(event, conversationId)
        sendJson(emitter, sseMapper.toSseData(event, seq, conversationId))

        // The terminal frame is sent first, and then the emitter is completed.
        if (isTerminal(event)) emitter.complete()
    }

    private fun logEvent(event: AgentEvent, conversationId: String) = when (event) {
        is AgentEvent.Error -> logger.error { "Agent error for conversation $conversationId: ${event.message}" }
        is AgentEvent.Done -> logger.info { "Agent stream completed: $conversationId" }
        else -> Unit
    }

    /**
     * Only IOException is caught here. If the error frame cannot be sent, the emitter is completed
     * with the original cause rather than the IO error.
     */
    private fun sendErrorAndComplete(emitter: SseEmitter, seq: Long, message: String, cause: Throwable) {
        try {
            sendJson(emitter, mapOf("seq" to seq, "error" to message))
            emitter.complete()
        } catch (e: IOException) {
            logger.error(e) { "Failed to send error event" }
            emitter.completeWithError(cause)
        }
    }

    /**
     * Walks the whole cause chain, so a disconnect wrapped in other exceptions still counts. A
     * null input gives false.
     */
    private fun isClientDisconnect(error: Throwable?): Boolean {
        var current = error
        while (current != null) {
            if (current is AsyncRequestNotUsableException) return true
            // An IllegalStateException counts only when its message contains this exact text.
            if (current is IllegalStateException &&
                current.message?.contains("ResponseBodyEmitter has already completed") == true
            ) return true
            current = current.cause
        }
        return false
    }

    private fun isTerminal(event: AgentEvent): Boolean = event is AgentEvent.Error || event is AgentEvent.Done

    private fun sendJson(emitter: SseEmitter, data: Any) =
        emitter.send(SseEmitter.event().data(data, MediaType.APPLICATION_JSON))

    private companion object {
        private val logger: KLogger = KotlinLogging.logger {}

        const val SSE_TIMEOUT_MS = 5 * 60_000L
    }
}
