/*
 * Checks a column of role cells: every comma-separated, trimmed code must be among the persisted
 * role codes, and the column's first cell is left out.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.validation.excel.validators.column.ColumnValidator
import io.oblevik.studio.app.errorhandling.MessageCode

class UserRolesValidator(private val persistedRoles: Set<String>, forceStop: Boolean) :
    ColumnValidator(forceStop, MessageCode.EXCEL_USERS_VALIDATION_ROLE_NOT_FOUND) {

    constructor(persistedRoles: Set<String>) : this(persistedRoles, false)

    override fun validate(value: String?): Boolean {
        return when {
            // A null or empty cell passes; "A, B" passes only if both A and B are persisted codes.
            !value.isNullOrEmpty() -> value.split(",").all { persistedRoles.contains(it.trim()) }
            else -> true
        }
    }

    override fun getCells(cells: List<String>): List<String> {
        return if (cells.isNotEmpty()) cells.subList(1, cells.size) else emptyList()
    }
}
