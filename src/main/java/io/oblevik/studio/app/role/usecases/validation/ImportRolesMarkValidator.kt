/*
 * Groups the mark check into a single-rule Validator. Each rules() call builds a new
 * ImportRolesMarkValidationRule, and with it a new SheetValidator.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportRolesMarkValidator(private val sheetData: SheetData) : Validator() {

    override fun rules(): List<ValidationRule> = listOf(
        ImportRolesMarkValidationRule(sheetData)
    )
}
