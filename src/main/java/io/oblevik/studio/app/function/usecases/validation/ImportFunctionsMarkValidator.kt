/*
 * Validator with a single rule that checks the sheet's FUNCTION mark. Each call to rules() creates
 * a new rule, and with it a new sheet validator.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportFunctionsMarkValidator(private val sheetData: SheetData) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(
            ImportFunctionsMarkValidationRule(sheetData)
        )
    }

}
