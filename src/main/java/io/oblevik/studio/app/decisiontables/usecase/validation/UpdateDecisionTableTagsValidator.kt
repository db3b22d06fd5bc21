/*
 * Checks the profile code of an update command, but only when tags are to be set in all versions;
 * otherwise the rule list is empty.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class UpdateDecisionTableTagsValidator(
    val command: UpdateDecisionTableCommand,
) : Validator() {
    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()
        // A null flag counts as false. The blank check is added only for a non-null code, so a
        // null code is left to the not-null rule alone.
        if (command.setTagsInAllVersions == true) {
            rules += NotNullValidationRule(command.profileCode, FIELD_NAME)
            command.profileCode?.let { rules += NotBlankValidationRule(command.profileCode, FIELD_NAME) }
        }

        return rules
    }

    companion object {
        private const val FIELD_NAME = "command.profileCode"
    }
}
