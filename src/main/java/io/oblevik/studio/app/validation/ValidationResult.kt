/*
 * Combines messages into one status, computed once at construction.
 */
package io.oblevik.studio.app.validation

data class ValidationResult(val messages: List<ValidationMessage>) {

    /**
     * Only errors count. An empty list, or one holding only warnings, gives OK.
     */
    private val validationStatus = if (messages.any(ValidationMessage::isError)) {
        ValidationStatus.ERROR
    } else {
        ValidationStatus.OK
    }

    fun isValid() = validationStatus.isValid()
    fun isError() = validationStatus.isError()
}
