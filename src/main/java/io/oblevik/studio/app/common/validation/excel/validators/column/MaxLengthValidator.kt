package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Validator of cell's length.
 *
 * The constructor parameters are:
 *
 *  - `maxLength` - The maximum length of the text.
 *  - `forceStop` - Specifies if the entire file parsing should be stopped on error.
 */
class MaxLengthValidator(
    private val maxLength: Int,
    forceStop: Boolean
) : ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_MAX_LENGTH_EXCEEDED) {

    constructor(maxLength: Int) : this(maxLength, false)

    override fun validate(value: String?): Boolean {
        // A null value passes. The limit is inclusive, so with maxLength 5 a 5-character value
        // passes.
        return value?.length?.let { it <= maxLength } ?: true
    }

    override fun getCells(cells: List<String>): List<String> {
        // The first cell is skipped, so [a, b, c] gives [b, c] to check.
        return if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
    }
}
