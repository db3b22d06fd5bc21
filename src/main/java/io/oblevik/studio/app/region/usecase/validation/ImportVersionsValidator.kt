/*
 * Checks a region-version import by handing Validator a single rule, ImportVersionsValidationRule,
 * built from the same sheet data and label factory. A new rule object, and with it a new
 * SheetValidator, is built each time rules() is called.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportVersionsValidator(
    private val sheetData: SheetData,
    private val labelMessageFactory: LabelMessageFactory
) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(ImportVersionsValidationRule(sheetData, labelMessageFactory))
    }
}
