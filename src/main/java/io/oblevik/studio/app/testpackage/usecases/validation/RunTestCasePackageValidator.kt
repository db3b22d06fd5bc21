/*
 * Validates a run request for a test case package by checking only its repeat setting, using the
 * repeat rule from the test use cases package.
 */
package io.oblevik.studio.app.testpackage.usecases.validation

import io.oblevik.studio.app.test.usecases.validation.RepeatConfigurationValidationRule
import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class RunTestCasePackageValidator(
    private val command: RunTestCasePackageCommand
): Validator() {
    override fun rules(): List<ValidationRule> {
        return listOf(RepeatConfigurationValidationRule(command.repeat))
    }
}
