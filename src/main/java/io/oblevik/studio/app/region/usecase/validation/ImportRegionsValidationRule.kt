/*
 * Checks an imported region sheet: its name and three column headers are compared with their
 * labels in every serviced language, and each column's cells get format checks. The SheetValidator
 * is built once, when the rule is constructed, and validate() only runs it.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.CODE_MAX_LENGTH
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.DESCRIPTION_MAX_LENGTH
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.REGION_CODE_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.REGION_DESCRIPTION_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.REGION_HEADERS
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

internal data class ImportRegionsValidationRule(private val sheetData: SheetData,
                                                private val labelMessageFactory: LabelMessageFactory) : ValidationRule {

    /**
     * Profile code must be non-empty and use only uppercase letters, digits, underscore and
     * hyphen, so NORTH_1 passes but north fails; region code must be non-empty, within
     * CODE_MAX_LENGTH and match [\w -]+; description has only a length limit. Each !! throws a
     * NullPointerException during construction if REGION_HEADERS lacks that column.
     */
    val validator: SheetValidator = SheetValidator.Builder()
            .expectedSheetName(labels("region.excel.regionSheet"))
            .expectedLabels(REGION_PROFILE_CODE_COLUMN, labels(REGION_HEADERS[REGION_PROFILE_CODE_COLUMN]!!)).notEmpty(REGION_PROFILE_CODE_COLUMN).matchRegex(REGION_PROFILE_CODE_COLUMN, "^[0-9A-Z_-]+$")
            .expectedLabels(REGION_CODE_COLUMN, labels(REGION_HEADERS[REGION_CODE_COLUMN]!!)).notEmpty(REGION_CODE_COLUMN).maxLength(REGION_CODE_COLUMN, CODE_MAX_LENGTH).matchRegex(REGION_CODE_COLUMN, "[\\w -]+")
            .expectedLabels(REGION_DESCRIPTION_COLUMN, labels(REGION_HEADERS[REGION_DESCRIPTION_COLUMN]!!)).maxLength(REGION_DESCRIPTION_COLUMN, DESCRIPTION_MAX_LENGTH)
            .build()


    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * Yields one label per entry of SERVICED_LANGUAGES, in its order; an empty language list gives
     * an empty label list.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
