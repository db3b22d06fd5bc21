/*
 * Builds the same blank-string rules for an update-test-case command as the create validator does:
 * the name, then every element code, then every argument code.
 */
package io.oblevik.studio.app.test.usecases.validation

import io.oblevik.studio.app.test.dto.UpdateTestCaseCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule

class UpdateTestCaseValidator(val command: UpdateTestCaseCommand) : Validator() {

    override fun rules(): List<ValidationRule> =
        mutableListOf<ValidationRule>().apply {
            add(NotBlankValidationRule(command.name, NAME_FIELD))

            addAll(command.elements.mapIndexed { index, element ->
                NotBlankValidationRule(
                    element.code,
                    "command.elements[$index].code"
                )
            })

            // The index in the path is zero-based from mapIndexed, so an argument at position 0 is
            // reported as command.arguments[0].code; an empty list contributes nothing.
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
