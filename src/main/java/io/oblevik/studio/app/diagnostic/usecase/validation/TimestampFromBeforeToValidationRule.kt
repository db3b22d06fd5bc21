/*
 * Checks that an export's start timestamp lies strictly before its end timestamp.
 */
package io.oblevik.studio.app.diagnostic.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import java.time.LocalDateTime

data class TimestampFromBeforeToValidationRule(
    private val timestampFrom: LocalDateTime,
    private val timestampTo: LocalDateTime
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        return when {
            // isBefore is strict, so equal timestamps also fail. From 10:00 to 10:00 gives one
            // error, as does from 11:00 to 10:00, while from 09:00 to 10:00 gives an empty list.
            timestampFrom.isBefore(timestampTo).not() ->
                listOf(ValidationMessage.error(MessageCode.DIAGNOSTIC_EXPORT_TIMESTAMP_FROM_MUST_BE_BEFORE_TO))

            else -> emptyList()
        }
    }
}
