/*
 * Turns Spring binding errors and Bean Validation constraint violations into localized error
 * entries, sorted in a fixed order, then into response items or log lines. Each public
 * getValidationErrors overload first flattens its exception into a set of ValidationError records.
 * wrapValidationErrors then resolves a MessageCode from each record's code, builds positional
 * message parameters and asks LocalizedMessageFactory for the text. mapToResponse and mapToLogs
 * take that finished list afterwards, and the object keeps no mutable state.
 */
package io.oblevik.studio.app.errorhandling

import io.github.oshai.kotlinlogging.KotlinLogging
import jakarta.validation.ConstraintViolation
import jakarta.validation.ConstraintViolationException
import jakarta.validation.ElementKind
import org.springframework.validation.BindException
import org.springframework.validation.FieldError
import org.springframework.validation.ObjectError
import java.util.Locale

object ValidationMessagesResolver {

    /**
     * code is matched against MessageCode constant names by resolveMessageCode, and the first
     * element of arguments is always dropped by extractArguments.
     */
    data class ValidationError(
        val objectName: String?,
        val field: String?,
        val rejectedValue: Any?,
        val code: String?,
        val arguments: Array<out Any?>?
    ) {
        /**
         * The field error's default message becomes the code, so it resolves to a specific
         * MessageCode only if it equals a constant name exactly.
         */
        constructor(error: FieldError) : this(
            error.objectName,
            error.field,
            error.rejectedValue,
            error.defaultMessage,
            error.arguments
        )

        /**
         * A global error concerns the whole object, so it has neither a field nor a rejected
         * value.
         */
        constructor(error: ObjectError) : this(
            error.objectName,
            null,
            null,
            error.defaultMessage,
            error.arguments
        )
    }

    data class ValidationErrorElement(
        val validationError: ValidationError,
        val messageCode: MessageCode,
        val message: String
    )

    fun getValidationErrors(
        exception: BindException,
        localizedMessageFactory: LocalizedMessageFactory,
        locale: Locale
    ): List<ValidationErrorElement> {
        val validationErrors = getValidationErrors(exception)
        return this.wrapValidationErrors(validationErrors, localizedMessageFactory, locale)
    }

    fun getValidationErrors(
        exception: ConstraintViolationException,
        localizedMessageFactory: LocalizedMessageFactory,
        locale: Locale
    ): List<ValidationErrorElement> {
        val validationErrors = getValidationErrors(exception)
        return this.wrapValidationErrors(validationErrors, localizedMessageFactory, locale)
    }

    /**
     * Drops the source record but keeps the sorted order of the input list.
     */
    fun mapToResponse(errors: List<ValidationErrorElement>): List<ErrorResponse.Error> {
        return errors
            .map { (_, messageCode, message) -> ErrorResponse.Error(messageCode, message) }
    }

    /**
     * String templates print a null field or value as the text null.
     */
    fun mapToLogs(errors: List<ValidationErrorElement>): List<String> {
        return errors
            .map { (validationError, messageCode, message) ->
                "[Field: ${validationError.field}, " +
                        "Rejected value: ${validationError.rejectedValue}, " +
                        "Error code: $messageCode, " +
                        "Message: $message]"
            }
    }

    private val logger = KotlinLogging.logger { }

    /**
     * Stands in for a null rejected value as message parameter 1.
     */
    private const val EMPTY_PLACEHOLDER = "<empty>"

    private fun wrapValidationErrors(
        validationErrors: Set<ValidationError>,
        localizedMessageFactory: LocalizedMessageFactory,
        locale: Locale
    ): List<ValidationErrorElement> {
        return validationErrors
            .map { error -> convertToValidationErrorElement(error, localizedMessageFactory, locale) }
            .sortedWith(compareBy({ it.messageCode.severity }, { it.messageCode }, { it.message }))
    }

    private fun convertToValidationErrorElement(
        error: ValidationError,
        localizedMessageFactory: LocalizedMessageFactory,
        locale: Locale
    ): ValidationErrorElement {
        val messageCode = resolveMessageCode(error)
        // Parameters are positional: index 0 is the field, index 1 the rejected value, and the
        // constraint arguments follow.
        val parameters = getParameters(error)
        val message = localizedMessageFactory.create(messageCode, parameters, locale)
        return ValidationErrorElement(error, messageCode, message)
    }

    private fun getValidationErrors(exception: ConstraintViolationException): Set<ValidationError> {
        // The violation message is stored both as code and as the first argument. For @Size(min =
        // 2, max = 10), arguments are [message, 10, 2], and after getParameters the parameters
        // become [field, value, 10, 2].
        return exception.constraintViolations.map { constraintViolation ->
            ValidationError(
                constraintViolation.rootBeanClass.simpleName,
                fieldPath(constraintViolation),
                constraintViolation.invalidValue,
                constraintViolation.message,
                (listOf(constraintViolation.message) + constraintAttributes(constraintViolation)).toTypedArray()
            )
        }.toSet()
    }

    // For method and constructor validation the path starts with the method or constructor name; drop that segment.
    private fun fieldPath(violation: ConstraintViolation<*>): String {
        val path = violation.propertyPath.toString()
        return when (violation.propertyPath.firstOrNull()?.kind) {
            // For "create.arg0.name" this gives "arg0.name". A path without a dot comes back
            // unchanged, because the default of substringAfter is the path itself.
            ElementKind.METHOD, ElementKind.CONSTRUCTOR -> path.substringAfter('.', path)
            else -> path
        }
    }

    // Constraint attribute values sorted by attribute name, without the internal ones. The violation message is
    // put in front of them as the first argument, which extractArguments later skips.
    private fun constraintAttributes(violation: ConstraintViolation<*>): List<Any?> {
        // toSortedMap orders attribute names as strings, so "max" comes before "min", which fixes
        // the positions of the parameters.
        return violation.constraintDescriptor.attributes
            .filter { (name, _) -> name !in INTERNAL_CONSTRAINT_ATTRIBUTES }
            .toSortedMap()
            .values
            .toList()
    }

    private fun getParameters(error: ValidationError): Array<Any?> {
        // A global error (of the whole object) has no field: its first parameter is null.
        val field = error.field
        // The placeholder replaces only a null value; an empty string or an empty collection is
        // passed through as it is.
        val parameters = mutableListOf<Any?>(field, error.rejectedValue ?: EMPTY_PLACEHOLDER)
        parameters.addAll(extractArguments(error.arguments))
        return parameters.toTypedArray()
    }

    private fun resolveMessageCode(error: ValidationError): MessageCode {
        // A missing code falls back to the generic VALIDATION_ERROR.
        val code = error.code ?: return MessageCode.VALIDATION_ERROR
        return try {
            // valueOf needs an exact, case-sensitive constant name. Any other name throws, and the
            // error is logged and mapped to the generic code.
            MessageCode.valueOf(code)
        } catch (e: IllegalArgumentException) {
            logger.warn { "Unmapped validation error! Consider to define it! Error: $error" }
            MessageCode.VALIDATION_ERROR
        }
    }

    private fun extractArguments(arguments: Array<out Any?>?): List<Any?> {
        if (arguments == null) {
            return emptyList()
        }
        // Skips the first element, which for constraint violations is the message already used as
        // the code.
        return arguments.copyOfRange(1, arguments.size).toList()
    }

    private fun getValidationErrors(exception: BindException): Set<ValidationError> {
        // Global errors come first, and the set union merges records that are equal.
        return getGlobalErrors(exception) + getFieldErrors(exception)
    }

    private fun getGlobalErrors(exception: BindException): Set<ValidationError> {
        return exception.bindingResult
            .globalErrors
            .map { ValidationError(it) }
            .toSet()
    }

    private fun getFieldErrors(exception: BindException): Set<ValidationError> {
        return exception.bindingResult
            .fieldErrors
            .map { ValidationError(it) }
            .toSet()
    }

    // Constraint attributes that are not passed on as message parameters.
    private val INTERNAL_CONSTRAINT_ATTRIBUTES = setOf(
        "message",
        "groups",
        "payload"
    )

}
