package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Validator of required elements.
 *
 * The constructor parameters are:
 *
 *  - `forceStop` - Specifies if the entire file parsing should be stopped on error.
 *  - `required` - Specifies if an element is required.
 */
open class NotEmptyValidator(
    forceStop: Boolean,
    private val required: Boolean = true
) : ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_CANNOT_BE_EMPTY) {

    /**
     * Does not stop the parse and requires a value.
     */
    constructor() : this(false)

    override fun validate(value: String?): Boolean {
        // When not required, every value passes. Otherwise null and empty fail, but a
        // whitespace-only value passes.
        return when (required) {
            true -> value.isNullOrEmpty().not()
            else -> true
        }
    }

    override fun getCells(cells: List<String>): List<String> {
        // The first cell is skipped and the rest are checked.
        return if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
    }
}
