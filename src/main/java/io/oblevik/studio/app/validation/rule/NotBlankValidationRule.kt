/*
 * Returns one MUST_BE_NOT_BLANK error carrying the field name when the value is empty or only
 * whitespace, and nothing otherwise.
 */
package io.oblevik.studio.app.validation.rule

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class NotBlankValidationRule(
    val value: String,
    val name: String
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        // isBlank treats "", "  " and "\t\n" alike as blank.
        return if (value.isBlank()) {
            listOf(
                ValidationMessage.error(
                    MessageCode.MUST_BE_NOT_BLANK,
                    name
                )
            )
        } else {
            emptyList<ValidationMessage>()
        }
    }

}
