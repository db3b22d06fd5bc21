/*
 * Builds the validator for a flow import. Its only rule is ImportFlowsValidationRule, which
 * receives the sheet data, the label factory and the allowed tag and region sets unchanged.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportFlowsValidator(private val sheetData: SheetData,
                           private val labelMessageFactory: LabelMessageFactory,
                           private val allTags: Set<String>,
                           private val allRegions: Set<String>) : Validator() {

    override fun rules(): List<ValidationRule> = listOf(
            ImportFlowsValidationRule(sheetData, labelMessageFactory, allTags, allRegions)
    )

}
