/*
 * Checks that an imported sheet's mark column carries the FUNCTION label, by delegating to a
 * SheetValidator.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ImportFunctionsMarkValidationRule(
    private val sheetData: SheetData
) : ValidationRule {

    /**
     * Built when the rule is constructed, so each instance holds its own validator. Because it is
     * declared in the body, it takes no part in data class equality or copy.
     */
    val validator = SheetValidator.Builder()
        .expectedLabels(SheetMark.COLUMN_NUMBER, listOf("FUNCTION"))
        .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

}
