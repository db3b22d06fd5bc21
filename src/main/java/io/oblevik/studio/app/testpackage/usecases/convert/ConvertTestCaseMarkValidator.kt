/*
 * Validator with a single rule, the mark check, built from the sheet data and mark type given to
 * the constructor; the rule list is rebuilt on each rules() call.
 */
package io.oblevik.studio.app.testpackage.usecases.convert

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ConvertTestCaseMarkValidator(
    private val sheetData: SheetData,
    private val sheetMarkType: SheetMarkType
) : Validator() {
    override fun rules(): List<ValidationRule> {
        return listOf(ConvertTestCaseMarkValidationRule(sheetData, sheetMarkType))
    }
}
