/*
 * Returns one MUST_BE_NOT_NULL error carrying the field name when the value is null; any non-null
 * value passes.
 */
package io.oblevik.studio.app.validation.rule

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class NotNullValidationRule(
    val value: Any?,
    val name: String
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        // Only the reference is tested, so an empty string or an empty list is accepted.
        return if (value == null) {
            listOf(
                ValidationMessage.error(
                    MessageCode.MUST_BE_NOT_NULL,
                    name
                )
            )
        } else {
            emptyList<ValidationMessage>()
        }
    }

}
