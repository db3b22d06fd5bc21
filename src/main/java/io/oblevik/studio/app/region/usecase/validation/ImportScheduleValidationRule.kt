/*
 * Checks an imported schedule sheet: its name and four column headers must match their labels in
 * every serviced language, with the cell checks the field comment lists. Unlike the region sheet
 * rule, the region code column gets no pattern check, only non-empty and CODE_MAX_LENGTH.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.CODE_MAX_LENGTH
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.SCHEDULE_HEADERS
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.SCHEDULE_PROFILE_CODE_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.SCHEDULE_REGION_CODE_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.SCHEDULE_VALID_FROM_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.SCHEDULE_VERSION_NUMBER
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

/**
 * As a data class, equals and hashCode use only sheetData and labelMessageFactory; validator is
 * declared in the body, so it takes no part in them.
 */
internal data class ImportScheduleValidationRule(private val sheetData: SheetData,
                                                 private val labelMessageFactory: LabelMessageFactory) : ValidationRule {


    /**
     * Column 0 is a required code made only of uppercase letters, digits, underscore and hyphen.
     * Column 1 is required, at most 30 characters. Column 2 is required with no format check.
     * Column 3 is required and must match "yyyy-MM-dd HH:mm:ss" on a 24-hour clock.
     */
    val validator: SheetValidator = SheetValidator.Builder()
            .expectedSheetName(labels("region.excel.regionScheduleSheet"))
            .expectedLabels(SCHEDULE_PROFILE_CODE_COLUMN, labels(SCHEDULE_HEADERS[SCHEDULE_PROFILE_CODE_COLUMN]!!)).notEmpty(SCHEDULE_PROFILE_CODE_COLUMN).matchRegex(SCHEDULE_PROFILE_CODE_COLUMN, "^[0-9A-Z_-]+$")
            .expectedLabels(SCHEDULE_REGION_CODE_COLUMN, labels(SCHEDULE_HEADERS[SCHEDULE_REGION_CODE_COLUMN]!!)).notEmpty(SCHEDULE_REGION_CODE_COLUMN).maxLength(SCHEDULE_REGION_CODE_COLUMN, CODE_MAX_LENGTH)
            .expectedLabels(SCHEDULE_VERSION_NUMBER, labels(SCHEDULE_HEADERS[SCHEDULE_VERSION_NUMBER]!!)).notEmpty(SCHEDULE_VERSION_NUMBER)
            .expectedLabels(SCHEDULE_VALID_FROM_COLUMN, labels(SCHEDULE_HEADERS[SCHEDULE_VALID_FROM_COLUMN]!!)).notEmpty(SCHEDULE_VALID_FROM_COLUMN).isDate(SCHEDULE_VALID_FROM_COLUMN, "yyyy-MM-dd HH:mm:ss")
            .build()


    /**
     * Returns the SheetValidator's messages as they are; the sheet name and headers were already
     * resolved when this rule was constructed.
     */
    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * Called while validator is initialised, with the schedule sheet key or a SCHEDULE_HEADERS
     * entry; it returns one message per serviced language, so adding a language adds an entry to
     * every header's label list.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
