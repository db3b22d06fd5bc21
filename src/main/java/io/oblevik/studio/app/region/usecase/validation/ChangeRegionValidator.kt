/*
 * Checks a ChangeUserVersionCommand with a single rule, the length of its region code; no other
 * field of the command is checked here.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

internal class ChangeRegionValidator(val command: ChangeUserVersionCommand) : Validator() {
    override fun rules(): List<ValidationRule> {
        return listOf(RegionCodeLengthValidationRule(command.regionCode))
    }
}
