package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice
import org.springframework.web.context.request.async.AsyncRequestNotUsableException

/**
 * Centralized exception handler for AI Agent REST APIs.
 *
 * Provides consistent error responses across all AI endpoints.
 * Only active when AI feature is enabled.
 */
@RestControllerAdvice(
    basePackages = ["io.oblevik.studio.app.ai.chat.in.adapter.mvc"]
)
/**
 * basePackages limits this advice to controllers in the mvc adapter package, so other endpoints
 * keep their own error handling.
 */
@ConditionalOnAiEnabled
class AiAgentExceptionHandler {

    private val logger = KotlinLogging.logger {}

    /**
     * Handles validation errors from context providers and use cases.
     *
     * Returns 400 Bad Request with error details.
     */
    @ExceptionHandler(IllegalArgumentException::class)
    fun handleValidation(ex: IllegalArgumentException): ResponseEntity<ErrorResponse> {
        // Logged without a stack trace. The exception message goes back to the client as-is, so it
        // must not carry internal details.
        logger.warn { "Validation error: ${ex.message}" }

        return ResponseEntity
            .badRequest()
            .body(
                ErrorResponse(
                    error = "Validation Error",
                    message = ex.message ?: "Invalid request"
                )
            )
    }

    /**
     * Handles state errors when operations are not allowed in current state.
     *
     * Returns 409 Conflict with error details.
     */
    @ExceptionHandler(IllegalStateException::class)
    fun handleIllegalState(ex: IllegalStateException): ResponseEntity<ErrorResponse> {
        // Maps any IllegalStateException to 409, including ones thrown deep inside the use case.
        logger.warn { "Illegal state: ${ex.message}" }

        return ResponseEntity
            .status(HttpStatus.CONFLICT)
            .body(
                ErrorResponse(
                    error = "Conflict",
                    message = ex.message ?: "Operation not allowed in current state"
                )
            )
    }

    /**
     * Handles client disconnection during SSE streaming.
     *
     * Returns 204 No Content (client already disconnected).
     */
    @ExceptionHandler(AsyncRequestNotUsableException::class)
    fun handleClientDisconnect(ex: AsyncRequestNotUsableException): ResponseEntity<Void> {
        logger.debug { "SSE client disconnected: ${ex.message}" }

        // 204 only marks the request as finished: the stream can no longer be written, so nothing
        // reaches the client.
        return ResponseEntity.noContent().build()
    }

    /**
     * Handles unexpected errors that don't fit other categories.
     *
     * Returns 500 Internal Server Error with generic message.
     */
    @ExceptionHandler(Exception::class)
    fun handleGeneric(ex: Exception): ResponseEntity<ErrorResponse> {
        // Spring picks the most specific matching handler, so this runs only for exceptions not
        // caught above. The client always gets a fixed message, never ex.message.
        logger.error(ex) { "Unexpected error in AI Agent API" }

        return ResponseEntity
            .status(HttpStatus.INTERNAL_SERVER_ERROR)
            .body(
                ErrorResponse(
                    error = "Internal Server Error",
                    message = "An unexpected error occurred. Please contact support if the issue persists."
                )
            )
    }

    /**
     * Standard error response structure.
     *
     * @property error Short error category (e.g., "Validation Error")
     * @property message Detailed error message
     * @property timestamp When the error occurred (epoch milliseconds)
     */
    data class ErrorResponse(
        val error: String,
        val message: String,
        val timestamp: Long = System.currentTimeMillis()
    )
}
