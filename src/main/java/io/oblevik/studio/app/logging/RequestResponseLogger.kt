/*
 * Builds request and response log lines and writes them at one level. A caller fills a
 * RequestLoggingContext or ResponseLoggingContext. LoggingMessageBuilder turns it into a pattern
 * with arguments, and doLog formats that with SLF4J's MessageFormatter and emits it. Both context
 * types share the sealed LoggingContext base. A request context leaves status and duration null,
 * and a response context leaves method and path null.
 */
package io.oblevik.studio.app.logging

import io.github.oshai.kotlinlogging.KLogger
import org.slf4j.helpers.MessageFormatter
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod

object RequestResponseLogger {

    fun logRequest(logger: KLogger, loggingContext: RequestLoggingContext) {
        val logMessage = LoggingMessageBuilder.request(loggingContext)
        doLog(logger, logMessage)
    }

    fun logResponse(logger: KLogger, loggingContext: ResponseLoggingContext) {
        val logMessage = LoggingMessageBuilder.response(loggingContext)
        doLog(logger, logMessage)
    }

    /**
     * The message is formatted before any level check, so formatting happens even when debug is
     * off. Trace is used when enabled; otherwise the same text goes to debug.
     */
    private fun doLog(logger: KLogger, logMessage: LoggingMessageBuilder.LogMessage) {
        val formatted = MessageFormatter.arrayFormat(logMessage.pattern, logMessage.args).message
        if (logger.isTraceEnabled()) {
            logger.trace { formatted }
        } else {
            logger.debug { formatted }
        }
    }

    sealed class LoggingContext(
        open val traceId: String,
        open val method: HttpMethod?,
        open val path: String?,
        open val status: Int?,
        open val duration: Long?,
        open val headers: HttpHeaders,
        open val traceEnabled: Boolean,
        open val payload: String?,
        open val sensitive: Boolean
    ) {
        /**
         * Recomputed through HeadersFilter.filter on every read and never cached.
         */
        val allHeaders: HttpHeaders
            get() = HeadersFilter.filter(this.headers)
    }

    /**
     * Passes null status and duration to the base, since a request has neither yet.
     */
    data class RequestLoggingContext(
        override val traceId: String,
        override val method: HttpMethod,
        override val path: String,
        override val headers: HttpHeaders,
        override val traceEnabled: Boolean,
        override val payload: String?,
        override val sensitive: Boolean
    ): LoggingContext(traceId, method, path, null, null, headers, traceEnabled, payload, sensitive)


    /**
     * Passes null method and path to the base; a response context carries only status, timing and
     * headers.
     */
    data class ResponseLoggingContext(
        override val traceId: String,
        override val status: Int,
        override val duration: Long,
        override val headers: HttpHeaders,
        override val traceEnabled: Boolean,
        override val payload: String?,
        override val sensitive: Boolean
    ): LoggingContext(traceId, null, null, status, duration, headers, traceEnabled, payload, sensitive)
}
