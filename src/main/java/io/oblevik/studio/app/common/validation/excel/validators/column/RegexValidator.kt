package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Validator of regex.
 *
 * The constructor parameters are:
 *
 *  - `pattern` - The pattern string that is converted to Regex.
 *  - `forceStop` - Specifies if the entire file parsing should be stopped on error.
 */
class RegexValidator(pattern: String, forceStop: Boolean) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_CONTAINS_FORBIDDEN_CHARACTERS) {
    /**
     * The pattern is compiled once per validator, so an invalid pattern throws when the validator
     * is built.
     */
    private val regex: Regex = pattern.toRegex()

    constructor(pattern: String) : this(pattern, false)

    override fun validate(value: String?): Boolean {
        // Empty values pass. matches needs the whole value to fit the pattern, not just a part of
        // it.
        return value.isNullOrEmpty() || regex.matches(value)
    }

    override fun getCells(cells: List<String>): List<String> {
        return if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
    }
}
