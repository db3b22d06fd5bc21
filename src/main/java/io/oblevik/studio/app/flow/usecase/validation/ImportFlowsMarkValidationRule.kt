/*
 * Checks that an imported sheet's mark column carries the label "FLOW". It delegates to a
 * SheetValidator built once per rule instance.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ImportFlowsMarkValidationRule(private val sheetData: SheetData) : ValidationRule {

    val validator = SheetValidator.Builder()
        .expectedLabels(SheetMark.COLUMN_NUMBER, listOf("FLOW"))
        .build()

    override fun validate(): List<ValidationMessage> =
        validator.validate(sheetData)
}
