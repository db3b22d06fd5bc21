/*
 * Rejects a test case name that has characters outside a fixed set. The error message carries the
 * field path, the rejected name and the pattern text.
 */
package io.oblevik.studio.app.testpackage.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

/**
 * matches needs the whole name to fit, so "login test" passes and "login/test" fails; an empty
 * name passes because of the star.
 */
private val CODE_PATTERN = Regex("[a-zA-Z0-9-_. ]*")

data class TestCasePackageElementNameMustMatchPatternRule(
    val name: String,
    val field: String,
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        val nameDoesNotMatchPattern = !CODE_PATTERN.matches(name)
        return if (nameDoesNotMatchPattern) {
            return listOf(
                ValidationMessage.error(
                    MessageCode.TEST_CASE_PACKAGE_INVALID_TESTS_NAMES_SET,
                    field,
                    name,
                    CODE_PATTERN.toString()
                )
            )
        } else {
            emptyList()
        }
    }
}
