package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EnumValidator
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES
import io.oblevik.studio.domain.function.LogLevel
import io.oblevik.studio.domain.function.vo.FunctionType

/**
 * The column 0 code must be non-empty and use only word characters, dots and hyphens. It is
 * limited to 200 characters and must be unique in the sheet. Column 1 must be non-empty and name a
 * FunctionType.
 */
class ImportFunctionsValidationRule(
    private val sheetData: SheetData,
    private val labelMessageFactory: LabelMessageFactory,
    allowedTags: Set<String>
) : ValidationRule {

    /**
     * Column 3 must be non-empty. Column 4 holds comma-separated tags, and each must be one of
     * allowedTags. Column 6 is checked against LogLevel.
     */
    private val validator = SheetValidator.Builder()
        .expectedSheetName(labels("function.excel.functionSheet"))

        .expectedLabels(FunctionsConstants.Excel.NAME_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.NAME_COLUMN)))
        .notEmpty(FunctionsConstants.Excel.NAME_COLUMN)
        .matchRegex(FunctionsConstants.Excel.NAME_COLUMN, "[\\w.-]+")
        .maxLength(FunctionsConstants.Excel.NAME_COLUMN, FunctionsConstants.CODE_MAX_LENGTH)
        .duplicatesNotAllowed(FunctionsConstants.Excel.NAME_COLUMN)

        .expectedLabels(FunctionsConstants.Excel.TYPE_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.TYPE_COLUMN)))
        .notEmpty(FunctionsConstants.Excel.TYPE_COLUMN)
        .also { it.addValidator(FunctionsConstants.Excel.TYPE_COLUMN, EnumValidator(FunctionType::class.java, false, true)) }
        .expectedLabels(FunctionsConstants.Excel.FULL_NAME_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.FULL_NAME_COLUMN)))

        .expectedLabels(FunctionsConstants.Excel.ARGS_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.ARGS_COLUMN)))
        .notEmpty(FunctionsConstants.Excel.ARGS_COLUMN)

        .expectedLabels(FunctionsConstants.Excel.TAGS_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.TAGS_COLUMN)), false)
        .allowedValues(FunctionsConstants.Excel.TAGS_COLUMN, allowedTags, ",", true)

        .expectedLabels(FunctionsConstants.Excel.REGION_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.REGION_COLUMN)), false)

        .expectedLabels(FunctionsConstants.Excel.LOG_LEVEL_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.LOG_LEVEL_COLUMN)), false)
        .also { it.addValidator(FunctionsConstants.Excel.LOG_LEVEL_COLUMN, EnumValidator(LogLevel::class.java, false, false)) }

        .expectedLabels(FunctionsConstants.Excel.DESCRIPTION_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.DESCRIPTION_COLUMN)), false)
        .expectedLabels(FunctionsConstants.Excel.PROFILE_COLUMN, labels(FunctionsConstants.Excel.HEADERS.getValue(FunctionsConstants.Excel.PROFILE_COLUMN)), false)

        .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * Resolves one label key in every serviced language, giving one candidate header per language.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
