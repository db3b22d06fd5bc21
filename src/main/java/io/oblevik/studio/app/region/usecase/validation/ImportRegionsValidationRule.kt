package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

internal data class ImportRegionsValidationRule(private val sheetData: SheetData,
                                                private val labelMessageFactory: LabelMessageFactory) : ValidationRule {

    /**
     * Sheet name and headers are each accepted in any serviced language. Column 0 holds the code,
     * required, and uses only uppercase letters, digits, underscore and hyphen. Column 1 is
     * required, at most 30 characters, and word characters, spaces or hyphens. Column 2 is
     * optional, up to 512 characters.
     */
    val validator: SheetValidator = SheetValidator.Builder()
            .expectedSheetName(labels("region.excel.regionSheet"))
            .expectedLabels(RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN, labels(RegionConstants.Excel.REGION_HEADERS[RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN]!!)).notEmpty(RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN).matchRegex(RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN, "^[0-9A-Z_-]+$")
            .expectedLabels(RegionConstants.Excel.REGION_CODE_COLUMN, labels(RegionConstants.Excel.REGION_HEADERS[RegionConstants.Excel.REGION_CODE_COLUMN]!!)).notEmpty(RegionConstants.Excel.REGION_CODE_COLUMN).maxLength(RegionConstants.Excel.REGION_CODE_COLUMN, RegionConstants.CODE_MAX_LENGTH).matchRegex(RegionConstants.Excel.REGION_CODE_COLUMN, "[\\w -]+")
            .expectedLabels(RegionConstants.Excel.REGION_DESCRIPTION_COLUMN, labels(RegionConstants.Excel.REGION_HEADERS[RegionConstants.Excel.REGION_DESCRIPTION_COLUMN]!!)).maxLength(RegionConstants.Excel.REGION_DESCRIPTION_COLUMN, RegionConstants.DESCRIPTION_MAX_LENGTH)
            .build()


    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * This yields one expected label per serviced language, in SERVICED_LANGUAGES order.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
