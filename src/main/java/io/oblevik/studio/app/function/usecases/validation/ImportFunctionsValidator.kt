/*
 * Validator for the function import sheet that wraps a single ImportFunctionsValidationRule.
 * Because rules() creates the rule anew, each call rebuilds the sheet validator and resolves all
 * header labels again.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportFunctionsValidator(
    private val sheetData: SheetData,
    private val labelMessageFactory: LabelMessageFactory,
    private val allTags: Set<String>
) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(
            ImportFunctionsValidationRule(sheetData, labelMessageFactory, allTags)
        )
    }
}
