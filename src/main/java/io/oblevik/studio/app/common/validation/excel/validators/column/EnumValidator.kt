/*
 * Accepts empty cells and cells whose uppercased text equals a constant name of the given enum
 * class, skipping the column's first cell.
 */
package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.errorhandling.MessageCode

class EnumValidator(
    enumClass: Class<out Enum<*>>,
    forceStop: Boolean,
    private val required: Boolean = true
) :
    ColumnValidator(forceStop, MessageCode.EXCEL_VALIDATION_INCORRECT_ENUM_VALUE) {
    /**
     * Constant names are captured once when the validator is built.
     */
    private var enumValues: List<String> = enumClass.enumConstants.map { it.name }

    constructor(clazz: Class<out Enum<*>>) : this(clazz, false)

    override fun validate(value: String?): Boolean {
        if (!required) {
            return if (!value.isNullOrEmpty()) {
                // E.g. for SheetMarkType, "decision_table" uppercases to DECISION_TABLE and
                // passes.
                enumValues.contains(value.uppercase())
            } else true
        }
        //When the cell is required
        return if (!value.isNullOrEmpty()) {
            enumValues.contains(value.uppercase())
        } else true
    }

    override fun getCells(cells: List<String>): List<String> =
        if (cells.isNotEmpty()) cells.subList(1, cells.size) else listOf()
}
