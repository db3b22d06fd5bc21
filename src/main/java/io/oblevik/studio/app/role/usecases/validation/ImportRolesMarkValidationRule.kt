/*
 * Checks the mark of an imported roles workbook. The header at SheetMark.COLUMN_NUMBER must read
 * the literal ROLE rather than a translated label. ImportRolesMarkValidator wraps this rule for
 * the shared Validator base.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ImportRolesMarkValidationRule(private val sheetData: SheetData) : ValidationRule {

    val validator = SheetValidator.Builder()
        .expectedLabels(SheetMark.COLUMN_NUMBER, listOf("ROLE"))
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)
}
