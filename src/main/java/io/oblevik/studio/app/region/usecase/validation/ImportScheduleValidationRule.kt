package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

internal data class ImportScheduleValidationRule(private val sheetData: SheetData,
                                                 private val labelMessageFactory: LabelMessageFactory) : ValidationRule {


    /**
     * Column 0 is a required code made only of uppercase letters, digits, underscore and hyphen.
     * Column 1 is required, at most 30 characters. Column 2 is required with no format check.
     * Column 3 is required and must match "yyyy-MM-dd HH:mm:ss" on a 24-hour clock.
     */
    val validator: SheetValidator = SheetValidator.Builder()
            .expectedSheetName(labels("region.excel.regionScheduleSheet"))
            .expectedLabels(0, labels(RegionConstants.Excel.SCHEDULE_HEADERS[0]!!)).notEmpty(0).matchRegex(0, "^[0-9A-Z_-]+$")
            .expectedLabels(1, labels(RegionConstants.Excel.SCHEDULE_HEADERS[1]!!)).notEmpty(1).maxLength(1, 30)
            .expectedLabels(2, labels(RegionConstants.Excel.SCHEDULE_HEADERS[2]!!)).notEmpty(2)
            .expectedLabels(3, labels(RegionConstants.Excel.SCHEDULE_HEADERS[3]!!)).notEmpty(3).isDate(3, "yyyy-MM-dd HH:mm:ss")
            .build()


    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * This gives one label per serviced language, so a header in any of them passes.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
