/*
 * Checks that the sheet carries the label REGION in the column SheetMark.COLUMN_NUMBER, leaving
 * all work to a SheetValidator built with that single expectation.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

internal data class ImportRegionsMarkValidationRule(private val sheetData: SheetData) : ValidationRule {

    /**
     * The expected label is one fixed string, not a per-language lookup as in the import rules.
     */
    val validator: SheetValidator = SheetValidator.Builder()
            .expectedLabels(SheetMark.COLUMN_NUMBER, listOf("REGION"))
            .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

}
