/*
 * Checks that a repeat configuration does not set a count and a duration together.
 */
package io.oblevik.studio.app.test.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.test.vo.RepeatConfiguration

data class RepeatConfigurationValidationRule(private val repeat: RepeatConfiguration?) : ValidationRule {

    override fun validate(): List<ValidationMessage> =
        if (repeat != null) {
            // Both set gives exactly one error, while only one set, neither set, or a null
            // configuration gives an empty list, so a missing repeat setting passes.
            if (repeat.count != null && repeat.durationSeconds != null) {
                listOf(ValidationMessage.error(MessageCode.TEST_CASE_INVALID_REPEAT_CONFIGURATION))
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
}
