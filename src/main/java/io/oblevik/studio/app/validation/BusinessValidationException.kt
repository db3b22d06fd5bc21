/*
 * Exception wrapping a ValidationResult, with a creation timestamp and an error id that default to
 * now and UuidProvider.
 */
package io.oblevik.studio.app.validation

import io.oblevik.studio.common.util.UuidProvider
import java.time.ZonedDateTime

open class BusinessValidationException(
    val result: ValidationResult,
    val timestamp: ZonedDateTime = ZonedDateTime.now(),
    val errorId: String = UuidProvider.get()
) : Exception() {
    fun validationMessages() = result.messages
}
