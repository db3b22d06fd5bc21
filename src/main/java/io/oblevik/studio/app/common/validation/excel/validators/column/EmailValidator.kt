/*
 * Accepts empty cells and cells holding a well-formed email address, skipping the column's first
 * cell.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

class EmailValidator(forceStop: Boolean = false) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_INCORRECT_EMAIL) {
        // delegates to Hibernate's e-mail validator
        private val validator = org.hibernate.validator.internal.constraintvalidators.bv.EmailValidator()

    override fun validate(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            // Called with a null context, so only the boolean result is used.
            return validator.isValid(value, null)
        } else return true
    }

    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
