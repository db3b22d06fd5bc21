/*
 * Checks a sheet's mark by building a SheetValidator that expects the label USER in column
 * SheetMark.COLUMN_NUMBER, then returning that validator's messages for the sheet.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ImportUsersMarkValidationRule(private val sheetData: SheetData) : ValidationRule {

  /**
   * Built once when the rule is constructed and reused by every validate call.
   */
  val validator : SheetValidator = SheetValidator.Builder()
      .expectedLabels(SheetMark.COLUMN_NUMBER, listOf("USER"))
      .build()

  override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

}
