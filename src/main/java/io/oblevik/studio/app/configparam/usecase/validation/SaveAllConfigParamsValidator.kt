/*
 * Builds the save-batch validator with one rule, the duplicate (area, paramCode) check over the
 * event's config parameters.
 */
package io.oblevik.studio.app.configparam.usecase.validation

import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class SaveAllConfigParamsValidator(
    val event: SaveAllConfigParamsEvent
) : Validator() {

    override fun rules(): List<ValidationRule> = listOf(
        DuplicateConfigParamValidationRule(event.configParams)
    )

}
