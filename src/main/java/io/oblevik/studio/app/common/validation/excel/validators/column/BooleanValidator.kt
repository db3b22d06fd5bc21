/*
 * Accepts empty cells and cells reading true or false in any case, skipping the column's first
 * cell.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

class BooleanValidator(forceStop: Boolean = false) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_INCORRECT_BOOLEAN) {
    override fun validate(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            // Lowercasing lets TRUE or False pass, while yes or 1 fail.
            return value.lowercase().toBooleanStrictOrNull() != null
        } else return true
    }

    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
