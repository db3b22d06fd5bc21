package io.oblevik.studio.app.common.validation.excel.validators.sheet

import io.oblevik.studio.app.common.validation.excel.validators.DataValidator
import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * A sheet name validator.
 *
 * It verifies if the Excel spreadsheet has a sheet with specific names.
 */
class SheetNameValidator(names: List<String>) : DataValidator {

    /**
     * Names are lower-cased once, so the check ignores case.
     */
    private val names: List<String> = names.map { it.lowercase() }

    override fun validate(value: String?): Boolean {
        // The check ignores case, and a null sheet name always fails.
        return value?.let { names.contains(it.lowercase()) } ?: false
    }

    override fun validationMessage(): MessageCode = MessageCode.EXCEL_VALIDATION_INCORRECT_SHEET_NAME
}
