/*
 * Returns ImportRegionsValidationRule as its only rule, passing labelMessageFactory through; each
 * rules() call builds a new rule and with it a new SheetValidator and new label lookups.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

internal class ImportRegionsValidator(private val sheetData: SheetData,
                                      private val labelMessageFactory: LabelMessageFactory) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(
                ImportRegionsValidationRule(sheetData, labelMessageFactory)
        )
    }
}
