/*
 * Returns ImportRegionsMarkValidationRule as its only rule, so the REGION label check is all this
 * validator applies to the sheet data.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

internal class ImportRegionsMarkValidator(private val sheetData: SheetData) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(ImportRegionsMarkValidationRule(sheetData))
    }

}
