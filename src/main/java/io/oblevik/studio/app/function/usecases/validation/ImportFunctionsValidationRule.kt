/*
 * Validates a sheet of imported function definitions. The constructor assembles one SheetValidator
 * that covers the sheet name, each column's header label and the per-column cell rules. validate
 * only runs that validator against the sheet data. Expected header texts are resolved through the
 * label factory for every serviced language.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EnumValidator
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.ARGS_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.DESCRIPTION_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.FULL_NAME_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.HEADERS
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.LOG_LEVEL_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.NAME_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.PROFILE_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.REGION_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.TAGS_COLUMN
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel.TYPE_COLUMN
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES
import io.oblevik.studio.domain.function.LogLevel
import io.oblevik.studio.domain.function.vo.FunctionType

class ImportFunctionsValidationRule(
    private val sheetData: SheetData,
    private val labelMessageFactory: LabelMessageFactory,
    allowedTags: Set<String>
) : ValidationRule {

    /**
     * Built during construction, which works because constructor properties such as
     * labelMessageFactory are initialised before body properties. Name cells must be non-empty,
     * match word characters, dots and hyphens, fit CODE_MAX_LENGTH and be unique. Type cells must
     * be non-empty and are checked against FunctionType, and argument cells must be non-empty.
     * Tags are checked against allowedTags with a comma separator, and log levels against
     * LogLevel. HEADERS.getValue throws during construction if a column has no header key.
     */
    private val validator = SheetValidator.Builder()
        .expectedSheetName(labels("function.excel.functionSheet"))

        .expectedLabels(NAME_COLUMN, labels(HEADERS.getValue(NAME_COLUMN)))
        .notEmpty(NAME_COLUMN)
        .matchRegex(NAME_COLUMN, "[\\w.-]+")
        .maxLength(NAME_COLUMN, FunctionsConstants.CODE_MAX_LENGTH)
        .duplicatesNotAllowed(NAME_COLUMN)

        .expectedLabels(TYPE_COLUMN, labels(HEADERS.getValue(TYPE_COLUMN)))
        .notEmpty(TYPE_COLUMN)
        .also { it.addValidator(TYPE_COLUMN, EnumValidator(FunctionType::class.java, false, true)) }
        .expectedLabels(FULL_NAME_COLUMN, labels(HEADERS.getValue(FULL_NAME_COLUMN)))

        .expectedLabels(ARGS_COLUMN, labels(HEADERS.getValue(ARGS_COLUMN)))
        .notEmpty(ARGS_COLUMN)

        .expectedLabels(TAGS_COLUMN, labels(HEADERS.getValue(TAGS_COLUMN)), false)
        .allowedValues(TAGS_COLUMN, allowedTags, ",", true)

        .expectedLabels(REGION_COLUMN, labels(HEADERS.getValue(REGION_COLUMN)), false)

        .expectedLabels(LOG_LEVEL_COLUMN, labels(HEADERS.getValue(LOG_LEVEL_COLUMN)), false)
        .also { it.addValidator(LOG_LEVEL_COLUMN, EnumValidator(LogLevel::class.java, false, false)) }

        .expectedLabels(DESCRIPTION_COLUMN, labels(HEADERS.getValue(DESCRIPTION_COLUMN)), false)
        .expectedLabels(PROFILE_COLUMN, labels(HEADERS.getValue(PROFILE_COLUMN)), false)

        .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * Maps one label key to a list of header texts, one per serviced language.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
