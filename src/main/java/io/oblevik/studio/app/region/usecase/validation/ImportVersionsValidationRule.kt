package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_HEADERS
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

data class ImportVersionsValidationRule(private val sheetData:SheetData, private val labelMessageFactory: LabelMessageFactory) : ValidationRule {
    /**
     * Built once per rule. Checks go by column index 0-4, so reordering VERSION_HEADERS moves the
     * checks to other columns. The !! lookups throw on construction if VERSION_HEADERS has no
     * entry for an index 0-4. Column 3 has only a header check.
     */
    private val validator = SheetValidator.Builder()
        .expectedSheetName(labels("region.excel.regionVersionSheet"))
        .expectedLabels(0, labels(VERSION_HEADERS[0]!!))
        .notEmpty(0)
        .matchRegex(0, "^[0-9A-Z_-]+\$")
        .expectedLabels(1, labels(VERSION_HEADERS[1]!!))
        .notEmpty(1)
        .maxLength(1, 30)
        .expectedLabels(2, labels(VERSION_HEADERS[2]!!))
        .notEmpty(2)
        .expectedLabels(3, labels(VERSION_HEADERS[3]!!))
        .expectedLabels(4, labels(VERSION_HEADERS[4]!!))
        .notEmpty(4)
        .isBoolean(4)
        .build()

    fun getValidator(): SheetValidator {
        return validator
    }

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * One label per serviced language, in SERVICED_LANGUAGES order.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
