/*
 * Flags every entry that has no id unless its action is CREATE. It emits one
 * MISSING_ID_IN_MATRIX_ENTRY_ACTION error per such entry with no arguments, so the message does
 * not say which entry failed.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

/**
 * Validation rule for not null id.
 */
data class UpdateMatrixNotNullIdValidationRule(
    val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        return entries
            .filter { it.id == null && it.action != MatrixEntryUpdateAction.CREATE }
            .map { ValidationMessage.error(MessageCode.MISSING_ID_IN_MATRIX_ENTRY_ACTION) }
    }
}
