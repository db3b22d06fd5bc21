package io.oblevik.studio.app.common.validation.excel.validators.column

import io.oblevik.studio.app.common.validation.excel.validators.DataValidator
import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Every validator is given the column's cells as filtered by getCells; forceStop is only stored
 * here and exposed to callers.
 */
abstract class ColumnValidator(
    private val forceStop: Boolean,
    private val validationMessage: MessageCode
) : DataValidator {

    fun forceStop(): Boolean = forceStop
    override fun validationMessage(): MessageCode = validationMessage

    // by default, we are operating on the whole list of cells, but validators can override this method to ignore some cells,
    // for example, if the first row is headers
    open fun getCells(cells: List<String>): List<String> = cells
}
