/*
 * Flags a cell whose value already appeared in an earlier validate call, skipping empty cells and
 * the column's first cell.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

class DuplicatesValidator(forceStop: Boolean = false) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_DUPLICATES_NOT_ALLOWED) {
    /**
     * Never cleared, so values persist across every later call on this instance.
     */
    private val firstOccurrences = mutableListOf<String>()

    override fun validate(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            return !isDuplicate(value)
        } else return true
    }

    private fun isDuplicate(value: String): Boolean {
        // Comparison is exact, so "a" and "A" count as distinct.
        if (firstOccurrences.contains(value)) {
            return true
        } else firstOccurrences.add(value)

        return false
    }

    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
