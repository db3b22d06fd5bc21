/*
 * Builds the rule list for a region update. Only the new description's length is checked, and no
 * code rule is added.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.region.dto.UpdateRegionCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class UpdateRegionValidator(val command: UpdateRegionCommand) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()

        rules.add(RegionDescriptionLengthValidationRule(command.updateRegion.description))

        return rules
    }
}
