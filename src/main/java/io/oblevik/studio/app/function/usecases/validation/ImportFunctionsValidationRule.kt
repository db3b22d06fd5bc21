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

        .expectedLabels(0, labels(FunctionsConstants.Excel.HEADERS.getValue(0)))
        .notEmpty(0)
        .matchRegex(0, "[\\w.-]+")
        .maxLength(0, 200)
        .duplicatesNotAllowed(0)

        .expectedLabels(1, labels(FunctionsConstants.Excel.HEADERS.getValue(1)))
        .notEmpty(1)
        .also { it.addValidator(1, EnumValidator(FunctionType::class.java, false, true)) }
        .expectedLabels(2, labels(FunctionsConstants.Excel.HEADERS.getValue(2)))

        .expectedLabels(3, labels(FunctionsConstants.Excel.HEADERS.getValue(3)))
        .notEmpty(3)

        .expectedLabels(4, labels(FunctionsConstants.Excel.HEADERS.getValue(4)), false)
        .allowedValues(4, allowedTags, ",", true)

        .expectedLabels(5, labels(FunctionsConstants.Excel.HEADERS.getValue(5)), false)

        .expectedLabels(6, labels(FunctionsConstants.Excel.HEADERS.getValue(6)), false)
        .also { it.addValidator(6, EnumValidator(LogLevel::class.java, false, false)) }

        .expectedLabels(7, labels(FunctionsConstants.Excel.HEADERS.getValue(7)), false)
        .expectedLabels(8, labels(FunctionsConstants.Excel.HEADERS.getValue(8)), false)

        .build()

    override fun validate(): List<ValidationMessage> {
        return validator.validate(sheetData)
    }

    /**
     * Resolves one label key in every serviced language, giving one candidate header per language.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
