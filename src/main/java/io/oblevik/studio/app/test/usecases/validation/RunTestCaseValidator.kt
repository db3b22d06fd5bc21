/*
 * Validates a run-test-case command with one rule: its optional repeat setting may not carry both
 * a count and a duration.
 */
package io.oblevik.studio.app.test.usecases.validation

import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class RunTestCaseValidator(private val command: RunTestCaseCommand) : Validator() {

    override fun rules(): List<ValidationRule> =
        listOf(
            RepeatConfigurationValidationRule(command.repeat)
        )
}
