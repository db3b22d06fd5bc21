/*
 * Runs the roles-sheet check as a single-rule Validator. Every rules() call constructs a fresh
 * ImportRolesValidationRule, so labels are looked up and the SheetValidator is rebuilt each time.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportRolesValidator(val sheetData: SheetData,
                           val labelMessageFactory: LabelMessageFactory) : Validator() {

    override fun rules(): List<ValidationRule> = listOf(
        ImportRolesValidationRule(sheetData, labelMessageFactory)
    )
}
