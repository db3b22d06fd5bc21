/*
 * Assembles the rules that validate a function update: a description pattern, checks on argument
 * codes and context argument types, plus profile code rules only when tags are set in all
 * versions.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.function.dto.UpdateFunctionCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class UpdateFunctionValidator(
    val command: UpdateFunctionCommand,
) : Validator() {

    /**
     * Argument codes are extracted once and shared by the three code-based rules, and the tag
     * rules are appended after these.
     */
    override fun rules(): List<ValidationRule> {
        val functionArgumentCodes = command.arguments.map { it.code }
        val rules =
            mutableListOf(
                DescriptionMustMatchPatternRule(command.description),
                FunctionArgumentForbiddenCharactersValidation(functionArgumentCodes),
                FunctionArgumentCodeStartsWithDigit(functionArgumentCodes),
                FunctionArgumentCodesAreUnique(functionArgumentCodes),
                FunctionContextArgumentHasContextType(command.arguments),
            )
        updateFunctionTagsValidate(rules)
        return rules
    }

    private fun updateFunctionTagsValidate(rules: MutableList<ValidationRule>) {
        // A null flag counts as false, so in that case no profile code rule is added.
        if (command.setTagsInAllVersions == true) {
            rules.add(NotNullValidationRule(command.profileCode, "command.profileCode"))
            // The blank check is added only for a non-null code, so a null code is reported by the
            // not-null rule alone.
            if (command.profileCode != null) {
                rules.add(NotBlankValidationRule(command.profileCode, "command.profileCode"))
            }
        }
    }

    companion object {

        private const val FIELD_NAME = "command.profileCode"
    }
}
