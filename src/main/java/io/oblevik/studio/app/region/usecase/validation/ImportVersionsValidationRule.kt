/*
 * Validates an imported spreadsheet sheet of region versions by building one SheetValidator from a
 * fixed chain of sheet-name, header and cell checks, then running it against the sheet data it was
 * created with. The validator is built once, when the rule is constructed, and validate() reuses
 * it. Header and sheet-name expectations are expressed as localized labels, one per serviced
 * language, which the labels helper produces through the injected factory.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.CODE_MAX_LENGTH
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_ACTIVE_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_DESCRIPTION_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_HEADERS
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_NUMBER
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_PROFILE_CODE_COLUMN
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel.VERSION_REGION_CODE_COLUMN
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

data class ImportVersionsValidationRule(private val sheetData:SheetData, private val labelMessageFactory: LabelMessageFactory) : ValidationRule {
    /**
     * Built in a property initializer, so it can call labels(): constructor properties are already
     * set by then. Each `!!` throws at construction if VERSION_HEADERS has no entry for that
     * column. The profile code regex needs at least one character, using only digits, uppercase
     * letters, underscore or hyphen. For example, "AB_1-X" passes and "ab" fails.
     */
    private val validator = SheetValidator.Builder()
        .expectedSheetName(labels("region.excel.regionVersionSheet"))
        .expectedLabels(VERSION_PROFILE_CODE_COLUMN, labels(VERSION_HEADERS[VERSION_PROFILE_CODE_COLUMN]!!))
        .notEmpty(VERSION_PROFILE_CODE_COLUMN)
        .matchRegex(VERSION_PROFILE_CODE_COLUMN, "^[0-9A-Z_-]+\$")
        .expectedLabels(VERSION_REGION_CODE_COLUMN, labels(VERSION_HEADERS[VERSION_REGION_CODE_COLUMN]!!))
        .notEmpty(VERSION_REGION_CODE_COLUMN)
        .maxLength(VERSION_REGION_CODE_COLUMN, CODE_MAX_LENGTH)
        .expectedLabels(VERSION_NUMBER, labels(VERSION_HEADERS[VERSION_NUMBER]!!))
        .notEmpty(VERSION_NUMBER)
        .expectedLabels(VERSION_DESCRIPTION_COLUMN, labels(VERSION_HEADERS[VERSION_DESCRIPTION_COLUMN]!!))
        .expectedLabels(VERSION_ACTIVE_COLUMN, labels(VERSION_HEADERS[VERSION_ACTIVE_COLUMN]!!))
        .notEmpty(VERSION_ACTIVE_COLUMN)
        .isBoolean(VERSION_ACTIVE_COLUMN)
        .build()

    /**
     * Returns the same instance that validate() uses, not a fresh build.
     */
    fun getValidator(): SheetValidator {
        return validator
    }

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * Maps a label key to one message per serviced language, keeping the order of
     * SERVICED_LANGUAGES.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
