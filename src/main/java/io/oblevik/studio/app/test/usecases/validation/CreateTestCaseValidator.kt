/*
 * Collects blank-string rules for a create-test-case command: the name first, then one rule per
 * element code and one per argument code, in list order.
 */
package io.oblevik.studio.app.test.usecases.validation

import io.oblevik.studio.app.test.dto.CreateTestCaseCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule

class CreateTestCaseValidator(val command: CreateTestCaseCommand) : Validator() {

    override fun rules(): List<ValidationRule> =
        mutableListOf<ValidationRule>().apply {
            add(NotBlankValidationRule(command.name, NAME_FIELD))

            // Each path embeds the entry's position, so the third element reports as
            // command.elements[2].code; empty element or argument lists add no rules and leave
            // only the name check.
            addAll(command.elements.mapIndexed { index, element ->
                NotBlankValidationRule(
                    element.code,
                    "command.elements[$index].code"
                )
            })

            addAll(command.arguments.mapIndexed { index, element ->
                NotBlankValidationRule(
                    element.code,
                    "command.arguments[$index].code"
                )
            })
        }

    companion object {
        private const val NAME_FIELD = "command.name"
    }
}
