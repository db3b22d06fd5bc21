/*
 * Checks that a column's cells hold only values from a fixed set, compared with or without case.
 * With a delimiter from the second constructor, a cell may list several values, and every trimmed
 * part must be allowed. Empty cells always pass.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

class AllowedValueValidator(
    private val allowedValues: Set<String>,
    private val ignoreCase: Boolean,
    forceStop : Boolean
) : ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_NOT_ALLOWED_VALUE) {
    /**
     * Null unless the delimiter constructor is used; a blank delimiter also means no splitting.
     */
    private var splitDelimiter: String? = null

    constructor(allowedValues: Set<String>, splitDelimiter : String, ignoreCase: Boolean, forceStop: Boolean)
            : this(allowedValues, ignoreCase, forceStop) {
        this.splitDelimiter = splitDelimiter
    }

    constructor(allowedValues: Set<String>, ignoreCase: Boolean)
            : this(allowedValues, ignoreCase, false)

    override fun validate(value: String?): Boolean {
        if (splitDelimiter == null || splitDelimiter!!.isBlank()) {
            if (!value.isNullOrEmpty()) {
                return allowedValues.any { allowedValue ->
                    allowedValue.equals(value, ignoreCase)
                }
            } else return true

        } else {
            if (!value.isNullOrEmpty()) {
                // E.g. with delimiter "," and allowed {A, B}, "a, b" passes when ignoreCase is
                // true, but "A,C" fails on C.
                val splitValues = value.split(splitDelimiter!!)

                return splitValues.all { splittedValue ->
                    allowedValues.any { allowedValue ->
                        allowedValue.equals(splittedValue.trim(), ignoreCase)
                    }
                }
            } else return true
        }
    }

    /**
     * Drops the first cell; an empty list gives an empty result.
     */
    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
