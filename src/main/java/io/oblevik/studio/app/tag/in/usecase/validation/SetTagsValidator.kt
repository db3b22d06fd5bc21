/*
 * Builds the checks for a set-tags command. profileCode is checked only when setInAllVersions is
 * true, and otherwise rules returns an empty list.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.tag.dto.SetTagsCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class SetTagsValidator(val command: SetTagsCommand) : Validator() {

	override fun rules(): List<ValidationRule> {
		val rules = mutableListOf<ValidationRule>()
		if (command.setInAllVersions) {
			rules.add(
					NotNullValidationRule(command.profileCode, "command.profileCode")
			)
			// The blank check is added only when a code is present, so a null code produces just
			// the not-null check.
			if (command.profileCode != null) {
				rules.add(
						NotBlankValidationRule(command.profileCode, "command.profileCode")
				)
			}
		}
		return rules
	}

	companion object {

		private const val FIELD_NAME = "command.profileCode"
	}
}
