package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Validator of labels.
 *
 * The constructor parameters are:
 *
 *  - `labels` - A list of labels to evaluate.
 *  - `required` - Specifies if a label is required.
 *  - `forceStop` - Specifies if the entire file parsing should be stopped on error.
 */
class LabelValidator(
    labels: List<String>,
    private val required: Boolean = true,
    forceStop: Boolean
) : ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_INCORRECT_LABEL) {

    /**
     * Labels are lower-cased once here, so each check only lower-cases the cell value and matching
     * ignores case.
     */
    private val labels: List<String> = labels.map { it.lowercase() }

    constructor(labels: List<String>) : this(labels, true, true)

    /**
     * A null or empty value passes; otherwise it must equal one of the labels, ignoring case.
     */
    override fun validate(value: String?): Boolean {
        return when (!required) {
            true -> if (value.isNullOrEmpty()) true else labels.contains(value.lowercase())
            else -> if (value.isNullOrEmpty()) true else labels.contains(value.lowercase())
        }
    }

    override fun getCells(cells: List<String>): List<String> {
        // Only the first cell is checked, and an empty row gives nothing to check.
        return if (cells.isNotEmpty()) listOf(cells[0]) else listOf()
    }
}
