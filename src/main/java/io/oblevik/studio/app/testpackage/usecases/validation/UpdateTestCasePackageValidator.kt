/*
 * Builds the rules for a package update: the package name must not be blank, and each test case
 * name must be non-blank and must match the allowed character pattern.
 */
package io.oblevik.studio.app.testpackage.usecases.validation

import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule

class UpdateTestCasePackageValidator(
    val command: UpdateTestCasePackageCommand
) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = ArrayList<ValidationRule>()
        rules.add(NotBlankValidationRule(command.name, NAME_FIELD))
        // The index goes into the field path, so a bad second entry is reported as
        // command.testCases[1].name; an empty list adds no rules here.
        command.testCases.forEachIndexed { index, testCase ->
            rules.addAll(
                listOf(
                    NotBlankValidationRule(testCase.name, "command.testCases[$index].name"),
                    TestCasePackageElementNameMustMatchPatternRule(testCase.name, "command.testCases[$index].name")
                )
            )
        }
        return rules
    }

    companion object {
        private const val NAME_FIELD = "command.name"
    }
}
