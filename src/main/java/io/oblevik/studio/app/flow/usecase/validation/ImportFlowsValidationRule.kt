package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

class ImportFlowsValidationRule(private val sheetData: SheetData,
                                private val labelMessageFactory: LabelMessageFactory,
                                allowedTags: Set<String>,
                                allowedRegions: Set<String>) : ValidationRule {

    /**
     * Built once per instance, so labels are resolved once. Column 0 is the flow code: required,
     * only word characters, dots and hyphens, at most 194 characters, no duplicates. Columns 1 and
     * 2 accept only the given tags and regions.
     */
    private val validator = SheetValidator.Builder()
            .expectedSheetName(labels("flow.excel.flowSheet"))
            .expectedLabels(FlowConstants.Excel.CODE_COLUMN, labels(FlowConstants.Excel.HEADERS.getValue(FlowConstants.Excel.CODE_COLUMN)))
            .notEmpty(FlowConstants.Excel.CODE_COLUMN)
            .matchRegex(FlowConstants.Excel.CODE_COLUMN, "[\\w.-]+")
            .maxLength(FlowConstants.Excel.CODE_COLUMN, 194)
            .duplicatesNotAllowed(FlowConstants.Excel.CODE_COLUMN)
            .expectedLabels(FlowConstants.Excel.TAGS_COLUMN, labels(FlowConstants.Excel.HEADERS.getValue(FlowConstants.Excel.TAGS_COLUMN)), false)
            .allowedValues(FlowConstants.Excel.TAGS_COLUMN, allowedTags, ",", true)
            .expectedLabels(FlowConstants.Excel.REGION_COLUMN, labels(FlowConstants.Excel.HEADERS.getValue(FlowConstants.Excel.REGION_COLUMN)), false)
            .allowedValues(FlowConstants.Excel.REGION_COLUMN, allowedRegions, true)
            .expectedLabels(FlowConstants.Excel.DESCRIPTION_COLUMN, labels(FlowConstants.Excel.HEADERS.getValue(FlowConstants.Excel.DESCRIPTION_COLUMN)), false)
            .expectedLabels(FlowConstants.Excel.PROFILE_COLUMN, labels(FlowConstants.Excel.HEADERS.getValue(FlowConstants.Excel.PROFILE_COLUMN)), false)
            .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * One label per serviced language, so each check accepts any translation.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
