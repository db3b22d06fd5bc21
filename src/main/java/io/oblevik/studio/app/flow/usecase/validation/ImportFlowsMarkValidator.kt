/*
 * Validates an import sheet's mark by wrapping the single mark-label rule for the given sheet.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportFlowsMarkValidator(private val sheetData: SheetData) : Validator() {

    override fun rules(): List<ValidationRule> =
        listOf(ImportFlowsMarkValidationRule(sheetData))
}
