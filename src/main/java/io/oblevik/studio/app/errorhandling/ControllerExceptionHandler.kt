/*
 * Turns exceptions raised while handling MVC requests into HTTP error responses, handing body
 * construction to one shared ExceptionHandlers built from the localized message factory and the
 * show-cause flag. @ExceptionHandler methods choose exceptions by parameter type and fix the
 * status with @ResponseStatus; only StudioException resolves its status per exception. Overrides
 * of ResponseEntityExceptionHandler hooks keep the status Spring passes in but replace the body,
 * adding the request locale and, where the message needs it, a MessageCode with parameters. Spring
 * picks the handler whose declared exception type is closest to the thrown one, so the Exception
 * catch-all applies only when nothing more specific matches.
 */
package io.oblevik.studio.app.errorhandling

import com.auth0.jwt.exceptions.JWTVerificationException
import io.oblevik.studio.app.exception.LicenseNotActiveException
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc.ResetPasswordAttemptsLimitExceededException
import io.oblevik.studio.app.validation.BusinessValidationException
import io.swagger.v3.oas.annotations.Hidden
import jakarta.servlet.http.HttpServletRequest
import jakarta.validation.ConstraintViolationException
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.HttpStatusCode
import org.springframework.http.ResponseEntity
import org.springframework.http.converter.HttpMessageNotReadableException
import org.springframework.web.bind.MethodArgumentNotValidException
import org.springframework.web.bind.MissingServletRequestParameterException
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestControllerAdvice
import org.springframework.web.context.request.WebRequest
import org.springframework.web.multipart.MaxUploadSizeExceededException
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler

/**
 * This class allows to customize default Spring exception handlers by defining handled exceptions and responses.
 * All handled exceptions are defined inside this class and it is called an 'Advice'.
 */
@RestControllerAdvice
class ControllerExceptionHandler(
    localizedMessageFactory: LocalizedMessageFactory,
    @Value("\${oblevik.studio.ui.errors.show-cause}")
    showCause: Boolean,
) : ResponseEntityExceptionHandler() {

    /**
     * Injected after construction, so it is read only at request time inside
     * handleMaxUploadSizeExceededException; the configured text is passed as the message parameter
     * unchanged.
     */
    @Value("\${oblevik.studio.max-file-size}")
    private lateinit var maxFileSize: String

    /**
     * Built once per advice instance from the constructor arguments and shared by every handler
     * method below.
     */
    private val handlers =
        ExceptionHandlers(localizedMessageFactory, showCause)

    /**
     * Handles StudioException exceptions.
     */
    @ExceptionHandler
    fun studioExceptionHandler(
        exception: StudioException,
        request: HttpServletRequest
    ): ResponseEntity<ErrorResponse.ClientErrorResponse> = ResponseEntity
        .status(handlers.resolveHttpStatus(exception))
        .body(handlers.handle(exception, request.locale))

    /**
     * Catches all unhandled exceptions and communicate internal server error.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    fun otherExceptionsHandler(exception: Exception) = handlers.handle(exception)

    /**
     * Any JWT verification failure yields 401 with the fixed INVALID_AUTH_TOKEN message code.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    fun jwtValidationExceptionHandler(exception: JWTVerificationException, request: HttpServletRequest) =
        handlers.handle(exception, request.locale, MessageCode.INVALID_AUTH_TOKEN)

    @Hidden
    @ExceptionHandler
    @ResponseStatus(HttpStatus.TOO_MANY_REQUESTS)
    fun requestsLimitExceeded(
        exception: ResetPasswordAttemptsLimitExceededException,
        request: HttpServletRequest
    ) = handlers.handle(exception, request.locale)

    /**
     * Business validation failures map to 422 and, like the 429 handler, are hidden from the API
     * description.
     */
    @Hidden
    @ExceptionHandler
    @ResponseStatus(HttpStatus.UNPROCESSABLE_CONTENT)
    fun businessValidationExceptionHandler(
        exception: BusinessValidationException,
        request: HttpServletRequest
    ) = handlers.handle(exception, request.locale)

    /**
     * Bean Validation constraint violations, such as those on validated method parameters, map to
     * 400.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    fun handleConstraintViolationException(
        exception: ConstraintViolationException,
        request: HttpServletRequest
    ) = handlers.handle(exception, request.locale)

    /**
     * An inactive license maps to 402 Payment Required.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.PAYMENT_REQUIRED)
    fun handleLicenseNotActiveException(
        exception: LicenseNotActiveException,
        request: HttpServletRequest
    ) = handlers.handle(exception, request.locale)

    /**
     * UnauthorizedException maps to 403; in this advice, 401 is set only for JWT verification
     * failures.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.FORBIDDEN)
    fun handleUnauthorizedException(
        exception: UnauthorizedException,
        request: HttpServletRequest
    ) = handlers.handle(exception, request.locale)

    /**
     * Keeps the status Spring chose for an oversize upload and builds a MAX_UPLOAD_SIZE_EXCEEDED
     * message whose single parameter is maxFileSize.
     */
    override fun handleMaxUploadSizeExceededException(
        exception: MaxUploadSizeExceededException,
        headers: HttpHeaders,
        status: HttpStatusCode,
        request: WebRequest
    ): ResponseEntity<Any> =
        ResponseEntity
            .status(status)
            .body(
                handlers.handle(
                    exception,
                    request.locale,
                    messageCode = MessageCode.MAX_UPLOAD_SIZE_EXCEEDED,
                    parameters = arrayOf(maxFileSize)
                )
            )

    override fun handleMethodArgumentNotValid(
        ex: MethodArgumentNotValidException,
        headers: HttpHeaders,
        status: HttpStatusCode,
        request: WebRequest
    ): ResponseEntity<Any> = ResponseEntity
        .status(status)
        .body(handlers.handleValidationErrors(ex, request.locale))

    /**
     * The missing parameter's name is the single message parameter, so a missing "page" yields
     * MISSING_REQUEST_PARAMETER with ["page"].
     */
    override fun handleMissingServletRequestParameter(
        ex: MissingServletRequestParameterException,
        headers: HttpHeaders,
        status: HttpStatusCode,
        request: WebRequest
    ): ResponseEntity<Any> = ResponseEntity
        .status(status)
        .body(
            handlers.handle(
                ex, request.locale,
                messageCode = MessageCode.MISSING_REQUEST_PARAMETER,
                parameters = arrayOf(ex.parameterName)
            )
        )

    /**
     * Fallback for the other Spring MVC exceptions the base class routes here; the supplied body
     * is replaced, and no locale is passed, just as in the catch-all handler.
     */
    override fun handleExceptionInternal(
        ex: Exception,
        body: Any?,
        headers: HttpHeaders,
        statusCode: HttpStatusCode,
        request: WebRequest
    ): ResponseEntity<Any> = ResponseEntity
        .status(statusCode)
        .body(handlers.handle(ex))

    /**
     * A malformed or unreadable request body yields INVALID_BODY with the status the base class
     * passes, 400 Bad Request.
     */
    override fun handleHttpMessageNotReadable(
        ex: HttpMessageNotReadableException,
        headers: HttpHeaders,
        status: HttpStatusCode,
        request: WebRequest
    ): ResponseEntity<Any> = ResponseEntity
        .status(status)
        .body(
            handlers.handle(
                ex,
                request.locale,
                messageCode = MessageCode.INVALID_BODY
            )
        )
}
