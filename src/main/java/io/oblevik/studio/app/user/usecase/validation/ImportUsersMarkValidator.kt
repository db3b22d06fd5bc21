/*
 * Wraps the mark rule as a Validator, so a sheet's USER mark can be checked on its own.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportUsersMarkValidator(private val sheetData: SheetData) : Validator() {

  override fun rules(): List<ValidationRule> = listOf(ImportUsersMarkValidationRule(sheetData))
}
