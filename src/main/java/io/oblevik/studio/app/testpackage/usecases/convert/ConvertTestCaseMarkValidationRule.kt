/*
 * Checks a sheet's mark column against one expected mark type, handing the whole check to a
 * SheetValidator that is built once for each rule instance and reused on every validate call.
 */
package io.oblevik.studio.app.testpackage.usecases.convert

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ConvertTestCaseMarkValidationRule(
    private val sheetData: SheetData,
    private val sheetMarkType: SheetMarkType
): ValidationRule {
    /**
     * The expected label is the name of sheetMarkType, looked up in column
     * SheetMark.COLUMN_NUMBER.
     */
    val validator = SheetValidator.Builder()
        .expectedLabels(SheetMark.COLUMN_NUMBER, listOf(sheetMarkType.name))
        .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }
}
