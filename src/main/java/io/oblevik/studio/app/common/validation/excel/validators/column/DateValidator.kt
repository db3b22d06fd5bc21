/*
 * Accepts empty cells and cells that parse with the given DateTimeFormatter pattern, skipping the
 * column's first cell.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode
import java.time.format.DateTimeFormatter

class DateValidator(datePattern: String, forceStop: Boolean) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_INCORRECT_DATE) {
    /**
     * Built once per validator; an invalid pattern makes the constructor throw.
     */
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(datePattern)

    constructor(datePattern: String) : this(datePattern, false)

    override fun validate(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            // Any parse exception becomes false instead of propagating.
            return runCatching { formatter.parse(value) }.isSuccess
        } else return true
    }

    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
