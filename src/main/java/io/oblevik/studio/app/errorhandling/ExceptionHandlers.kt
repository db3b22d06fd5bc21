/*
 * Turns caught exceptions into error response bodies plus log entries. Most public overloads
 * resolve a localized message through the injected factory, fix an error id and timestamp, log,
 * and then build a ClientErrorResponse. The overload that takes only an exception builds an
 * InternalErrorResponse instead and logs at error level. The showCause flag set at construction
 * decides whether the root cause message reaches the response. resolveHttpStatus picks the status
 * code separately, so callers pair it with the body themselves.
 */
package io.oblevik.studio.app.errorhandling

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.exception.PythonRuntimeNotAvailableStudioException
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.exception.StudioResourceNotFoundException
import io.oblevik.studio.app.exception.UnprocessableEntityException
import io.oblevik.studio.app.exception.UnsupportedFileExtensionException
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.common.util.UuidProvider
import jakarta.validation.ConstraintViolationException
import org.apache.commons.lang3.exception.ExceptionUtils
import org.springframework.http.HttpStatus
import org.springframework.validation.BindException
import java.time.ZonedDateTime
import java.util.Locale

class ExceptionHandlers(
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val showCause: Boolean,
) {

    private val logger = KotlinLogging.logger {}

    /**
     * Localizes the code without parameters, then hands off to the private three-argument handle,
     * which generates a new id and timestamp.
     */
    fun handle(exception: Exception, locale: Locale, messageCode: MessageCode): ErrorResponse.ClientErrorResponse {
        return with(localizedMessageFactory.create(messageCode, locale)) {
            handle(exception, messageCode, this)
        }
    }

    fun handle(
        exception: Exception,
        locale: Locale,
        messageCode: MessageCode,
        parameters: Array<Any>,
    ): ErrorResponse.ClientErrorResponse {
        // Same flow as above, but the parameters fill placeholders in the localized message.
        return with(localizedMessageFactory.create(messageCode, parameters, locale)) {
            handle(exception, messageCode, this)
        }
    }

    /**
     * The resolved validation errors are mapped twice: once to log strings joined with commas, and
     * once to response errors, both under the same freshly generated id and timestamp.
     */
    fun handle(exception: ConstraintViolationException, locale: Locale): ErrorResponse.ClientErrorResponse {
        val errorId = UuidProvider.get()
        val timestamp = ZonedDateTime.now()
        val validationErrors = ValidationMessagesResolver.getValidationErrors(exception, localizedMessageFactory, locale)

        val errorsToLog = ValidationMessagesResolver.mapToLogs(validationErrors).joinToString(SEPARATOR)
        log(exception, errorId, timestamp, errorsToLog)

        val errorsToResponse = ValidationMessagesResolver.mapToResponse(validationErrors)
        return ErrorResponse.ClientErrorResponse(
            errorId = errorId,
            timestamp = timestamp,
            errors = errorsToResponse
        )
    }

    /**
     * Reuses the exception's own errorId and timestamp, so the log entry and the response match
     * what the exception recorded when it was created.
     */
    fun handle(exception: StudioException, locale: Locale): ErrorResponse.ClientErrorResponse {
        val localizedMessage = localizedMessageFactory.create(exception.messageCode, exception.parameters, locale)
        log(exception, localizedMessage)
        return createClientErrorResponse(exception, localizedMessage)
    }

    /**
     * Keeps the exception's id and timestamp, and turns each validation message into one Error
     * with an empty rootCause.
     */
    fun handle(exception: BusinessValidationException, locale: Locale): ErrorResponse.ClientErrorResponse {
        val errorId = exception.errorId
        val timestamp = exception.timestamp
        val errors = exception.validationMessages().map {
            val localizedMessage = localizedMessageFactory.create(it.code, it.parameters, locale)
            ErrorResponse.Error(
                messageCode = it.code,
                message = localizedMessage
            )
        }
        // Joins the messages for a single log line, for example messages A and B log as "A,B".
        val errorsMessages = errors.joinToString(SEPARATOR) { it.message }
        log(exception, errorId, timestamp, errorsMessages)

        return ErrorResponse.ClientErrorResponse(
            errorId = errorId,
            timestamp = exception.timestamp,
            errors = errors
        )
    }

    /**
     * Mirrors the ConstraintViolationException overload for Spring binding failures.
     */
    fun handleValidationErrors(exception: BindException, locale: Locale): ErrorResponse.ClientErrorResponse {
        val errorId = UuidProvider.get()
        val timestamp = ZonedDateTime.now()
        val validationErrors = ValidationMessagesResolver.getValidationErrors(exception, localizedMessageFactory, locale)

        val errorsToLog = ValidationMessagesResolver.mapToLogs(validationErrors).joinToString(SEPARATOR)
        log(exception, errorId, timestamp, errorsToLog)

        val errorsToResponse = ValidationMessagesResolver.mapToResponse(validationErrors)
        return ErrorResponse.ClientErrorResponse(
            errorId = errorId,
            timestamp = timestamp,
            errors = errorsToResponse
        )
    }


    /**
     * Fallback for unexpected exceptions. When showCause is off, info is null and the client sees
     * only the generic text.
     */
    fun handle(exception: Exception): ErrorResponse.InternalErrorResponse {
        val errorId = UuidProvider.get()
        val timestamp = ZonedDateTime.now()

        log(exception, errorId, timestamp)
        val internalInfo = if (showCause) ExceptionUtils.getRootCauseMessage(exception) else null
        return ErrorResponse.InternalErrorResponse(errorId, timestamp, internalInfo)
    }

    /**
     * Any StudioException that is not one of the listed subtypes maps to 400 Bad Request.
     */
    fun resolveHttpStatus(exception: StudioException): HttpStatus {
        return when (exception) {
            is UnprocessableEntityException -> HttpStatus.UNPROCESSABLE_CONTENT
            is UnsupportedFileExtensionException -> HttpStatus.UNSUPPORTED_MEDIA_TYPE
            is StudioResourceNotFoundException -> HttpStatus.NOT_FOUND
            is PythonRuntimeNotAvailableStudioException -> HttpStatus.SERVICE_UNAVAILABLE
            else -> HttpStatus.BAD_REQUEST
        }
    }

    /**
     * Shared by the code-based overloads: it logs both the localized text and the raw exception
     * message, and attaches the root cause only when it is enabled.
     */
    private fun handle(
        exception: Exception,
        messageCode: MessageCode,
        localizedMessage: String,
    ): ErrorResponse.ClientErrorResponse {

        val errorId = UuidProvider.get()
        val timestamp = ZonedDateTime.now()

        log(exception, errorId, messageCode, timestamp, localizedMessage)
        return ErrorResponse.ClientErrorResponse(
            errorId = errorId,
            messageCode = messageCode,
            message = localizedMessage,
            timestamp = timestamp,
            rootCause = rootCause(exception)
        )
    }

    private fun createClientErrorResponse(exception: StudioException, localizedMessage: String) =
        ErrorResponse.ClientErrorResponse(
            errorId = exception.errorId,
            messageCode = exception.messageCode,
            message = localizedMessage,
            timestamp = exception.timestamp,
            rootCause = rootCause(exception)
        )

    /**
     * Returns null when showCause is off, and the ClientErrorResponse secondary constructor then
     * stores an empty string.
     */
    private fun rootCause(exception: Exception): String? =
        if (showCause) ExceptionUtils.getRootCauseMessage(exception) else null

    private fun log(
        exception: Exception, errorId: String, messageCode: MessageCode,
        timestamp: ZonedDateTime, localizedMessage: String
    ) {
        // Passing the exception as the throwable puts its stack trace in the log, and the message
        // lambda is only evaluated when warn is enabled.
        logger.warn(exception) {
            "${exception.javaClass.simpleName} occurred! ErrorId: $errorId Timestamp: $timestamp " +
                    "Code: ${messageCode.name} Severity: ${messageCode.severity} " +
                    "Localized message: $localizedMessage Message: ${exception.message}"
        }
    }

    private fun log(exception: StudioException, localizedMessage: String) {
        log(exception, exception.errorId, exception.messageCode, exception.timestamp, localizedMessage)
    }

    /**
     * Used by the validation paths, where errors arrives as an already-joined string rather than
     * one message code.
     */
    private fun log(exception: Exception, errorId: String, timestamp: ZonedDateTime, errors: String) {
        logger.warn(exception) {
            "${exception.javaClass.simpleName} occured! ErrorId: $errorId Timestamp: $timestamp " +
                    "Errors: $errors Message: ${exception.message}"
        }
    }

    /**
     * Error level, unlike the warn used for client-side failures, because this path serves
     * unexpected exceptions.
     */
    private fun log(exception: Exception, errorId: String, timestamp: ZonedDateTime) {
        logger.error(exception) {
            "${exception.javaClass.simpleName} occurred! ErrorId: $errorId Timestamp: $timestamp Message: ${exception.message}"
        }
    }

    companion object {
        /**
         * Joins multiple error messages into one log line.
         */
        private const val SEPARATOR = ","
    }
}
