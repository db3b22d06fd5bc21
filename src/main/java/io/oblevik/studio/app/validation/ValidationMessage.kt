/*
 * An error, warning or OK message identified by a MessageCode, with format parameters. The
 * companion error factories fix the status to ERROR.
 */
package io.oblevik.studio.app.validation

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Data-class equality compares the parameters array by reference, so two messages whose arrays
 * hold the same items are not equal.
 */
data class ValidationMessage(
    val status: ValidationStatus, val code: MessageCode, val parameters: Array<Any> = emptyArray()
) {
    /**
     * Requiring at least one parameter keeps a call with only status and code resolving to the
     * primary constructor.
     */
    constructor(status: ValidationStatus, code: MessageCode, first: Any, vararg more: Any) :
        this(status, code, arrayOf(first, *more))

    companion object {
        fun error(code: MessageCode, parameters: Array<Any> = emptyArray()) =
            ValidationMessage(ValidationStatus.ERROR, code, parameters)

        fun error(code: MessageCode, first: Any, vararg more: Any) =
            ValidationMessage(ValidationStatus.ERROR, code, arrayOf(first, *more))
    }

    fun isValid() = status.isValid()
    fun isError() = status.isError()
    fun isWarning() = status.isWarning()
}
