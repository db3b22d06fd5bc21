/*
 * Builds a logging pattern with "{}" placeholders, plus a matching argument array, for one HTTP
 * request or response. request and response each list their entries in a fixed order and drop the
 * payload entry when it has no text. toLogMessage then joins the keys into the pattern and
 * collects the values as arguments. The payload is left out for sensitive contexts, and it is cut
 * to MAX_PAYLOAD_LENGTH characters unless trace logging is on.
 */
package io.oblevik.studio.app.logging

import org.springframework.core.log.LogFormatUtils

object LoggingMessageBuilder {
    private const val PAYLOAD_KEY = "payload={}"
    private const val TRACE_ID_KEY = "traceId={}"
    private const val STATUS_KEY = "status={}"
    private const val METHOD_KEY = "method={}"
    private const val URI_KEY = "uri={}"
    private const val HEADERS_KEY = "headers={}"
    private const val DURATION_KEY = "duration={} ms"
    private const val MESSAGE_PATTERN_SEPARATOR = ", "

    /**
     * Payloads up to and including 200 characters are logged whole; longer ones are cut when trace
     * logging is off.
     */
    private const val MAX_PAYLOAD_LENGTH = 200

    /**
     * Because args is an array, the generated equals and hashCode compare it by reference, not by
     * contents.
     */
    data class LogMessage(val pattern: String, val args: Array<Any>)

    fun request(loggingContext: RequestResponseLogger.RequestLoggingContext): LogMessage {
        /**
         * For example, with payload "abc" and no null values, the pattern becomes "Request:
         * traceId={}, method={}, uri={}, headers={}, payload={}" with five arguments in that
         * order.
         */
        val entries =
            listOf(
                LogEntry(TRACE_ID_KEY, loggingContext.traceId),
                LogEntry(METHOD_KEY, loggingContext.method),
                LogEntry(URI_KEY, loggingContext.path),
                LogEntry(HEADERS_KEY, loggingContext.allHeaders),
                PayloadEntry.from(loggingContext, MAX_PAYLOAD_LENGTH),
            ).filterNot { it is PayloadEntry && !it.shouldAppendPayload }
        return entries.toLogMessage(MessageType.REQUEST)
    }

    fun response(loggingContext: RequestResponseLogger.ResponseLoggingContext): LogMessage {
        val entries =
            listOf(
                LogEntry(TRACE_ID_KEY, loggingContext.traceId),
                LogEntry(STATUS_KEY, loggingContext.status),
                LogEntry(DURATION_KEY, loggingContext.duration),
                LogEntry(HEADERS_KEY, loggingContext.allHeaders),
                PayloadEntry.from(loggingContext, MAX_PAYLOAD_LENGTH),
            ).filterNot { it is PayloadEntry && !it.shouldAppendPayload }
        return entries.toLogMessage(MessageType.RESPONSE)
    }

    private fun List<LogEntry>.toLogMessage(type: MessageType): LogMessage {
        val message = createMessagePattern(this, type)
        val args = createMessageArguments(this)
        return LogMessage(message, args)
    }

    private fun createMessagePattern(
        entries: List<LogEntry>,
        type: MessageType,
    ): String {
        val pattern = entries.joinToString(MESSAGE_PATTERN_SEPARATOR) { it.key }
        return "${type.value}: $pattern"
    }

    private fun createMessageArguments(entries: List<LogEntry>): Array<Any> =
        entries.mapNotNull { it.value }.toTypedArray()

    private open class LogEntry(val key: String, open val value: Any?)

    /**
     * A null value marks a payload that must not be logged, and shouldAppendPayload then removes
     * the entry from the list.
     */
    private class PayloadEntry(override val value: String?) : LogEntry(PAYLOAD_KEY, value) {
        companion object {
            private fun truncated(
                payload: String,
                length: Int,
            ) = PayloadEntry(LogFormatUtils.formatValue(payload, length, true))

            private fun original(payload: String) = PayloadEntry(payload)

            fun from(
                loggingContext: RequestResponseLogger.LoggingContext,
                length: Int,
            ): PayloadEntry {
                if (loggingContext.sensitive) return PayloadEntry(null)
                val payload = loggingContext.payload
                val isTraceEnabled = loggingContext.traceEnabled
                // Full payload only when trace logging is on; otherwise it is cut to the given length
                return when {
                    payload == null -> PayloadEntry(null)
                    // The third argument makes LogFormatUtils also replace newlines and tabs, but
                    // only in the shortened text.
                    isTraceEnabled.not() && payload.length > length -> truncated(payload, length)
                    else -> original(payload)
                }
            }
        }

        // A blank payload such as " " is dropped just like a null one.
        val shouldAppendPayload = !value.isNullOrBlank()
    }

    private enum class MessageType(val value: String) {
        REQUEST("Request"),
        RESPONSE("Response"),
    }
}
