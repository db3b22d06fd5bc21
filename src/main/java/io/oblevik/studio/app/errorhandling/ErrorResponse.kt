/*
 * Models the error bodies sent to clients as a sealed type: each variant carries an error id and
 * timestamp, with one variant holding a single message and the other a list of coded errors.
 */
package io.oblevik.studio.app.errorhandling

import com.fasterxml.jackson.annotation.JsonProperty
import java.time.ZonedDateTime

sealed class ErrorResponse(open val errorId: String, open val timestamp: ZonedDateTime) {

    data class InternalErrorResponse(
        override val errorId: String,
        override val timestamp: ZonedDateTime,
        private val info: String?
    ): ErrorResponse(errorId, timestamp) {
        /**
         * A null or blank info falls back to a fixed generic text, so the body always carries some
         * message.
         */
        val message = if (info.isNullOrBlank()) "Unknown error occurred. Please contact with Oblevik support."
            else info
    }

    data class ClientErrorResponse(
        override val errorId: String,
        override val timestamp: ZonedDateTime,
        val errors: List<Error>
    ): ErrorResponse(errorId = errorId, timestamp = timestamp) {

        /**
         * Wraps one coded message in a one-element list, and a null rootCause becomes an empty
         * string.
         */
        constructor(errorId: String, messageCode: MessageCode, message: String, timestamp: ZonedDateTime, rootCause: String? = "")
                : this(errorId = errorId, timestamp = timestamp, errors = listOf(Error(messageCode, message, rootCause ?: "")))
    }

    data class Error(val messageCode: MessageCode, val message: String, val rootCause: String = "") {
        /**
         * Severity is taken from the message code and is written out when serialized but ignored
         * on input.
         */
        @get:JsonProperty(access = JsonProperty.Access.READ_ONLY)
        val severity: Severity = messageCode.severity
    }
}
