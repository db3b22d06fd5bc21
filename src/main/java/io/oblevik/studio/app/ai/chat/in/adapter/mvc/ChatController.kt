/*
 * Accepts a chat request, logs a shortened preview of it, and warns in the log when the message or
 * seed looks like prompt injection. It then builds a command carrying the current user's login and
 * returns the streamer's SSE emitter. The injection check only logs and never blocks or alters the
 * request.
 */
package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.chat.validation.DetectionStatus
import io.oblevik.studio.app.ai.chat.validation.PromptInjectionDetector
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.security.SecurityProvider
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter

/**
 * REST controller for AI Agent chat interactions.
 *
 * Provides an endpoint for streaming chat responses via Server-Sent Events (SSE).
 *
 * Only active when AI feature is enabled via configuration.
 */

@RestController
@RequestMapping("chat")
@ConditionalOnAiEnabled
class ChatController(
    private val chatSseStreamer: ChatSseStreamer,
    private val securityProvider: SecurityProvider,
) {

    @PostMapping(
        value = ["stream"],
        produces = ["text/event-stream"]
    )
    fun streamChat(
        @RequestBody request: StreamChatRequest
    ): SseEmitter {
        request.logRequest()
        warnIfSuspicious(request)

        // The login comes from the security provider, not the request body, so the command is tied
        // to the caller.
        val command = request.toCommand(securityProvider.currentUserLogin)
        return chatSseStreamer.stream(command)
    }

    private fun StreamChatRequest.logRequest() {
        // The subject is logged as "type:code", or as "docs" when it is null.
        val preview = message.take(LOG_MESSAGE_TRUNCATE_LENGTH)
        RequestLogger.logRequest(
            logger,
            "conversationId=$conversationId subject=${subject?.let { "${it.type}:${it.code}" } ?: "docs"} message='$preview'"
        )
    }

    private fun warnIfSuspicious(request: StreamChatRequest) {
        // listOfNotNull drops an absent seed, so only texts that are present are checked.
        listOfNotNull(request.message, request.seed).forEach { text ->
            val result = PromptInjectionDetector.check(text)
            if (result.status == DetectionStatus.SUSPICIOUS) {
                logger.warn {
                    "Suspicious input detected: pattern='${result.matchedPattern}', text='${text.take(LOG_MESSAGE_TRUNCATE_LENGTH)}'"
                }
            }
        }
    }

    private companion object {
        private val logger = KotlinLogging.logger {}

        /**
         * Caps the logged text at 100 characters in both the request log and the suspicion
         * warning.
         */
        private const val LOG_MESSAGE_TRUNCATE_LENGTH = 100
    }
}
