/*
 * Checks a CreateRegionCommand with two rules, region code length and description length, building
 * fresh rule objects from the command on every rules() call.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.region.dto.CreateRegionCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

internal class CreateRegionValidator(val command: CreateRegionCommand) : Validator() {
    override fun rules(): List<ValidationRule> {
        return listOf(RegionCodeLengthValidationRule(command.regionCode), RegionDescriptionLengthValidationRule(command.description))
    }
}
