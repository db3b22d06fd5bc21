/*
 * Checks output level values whose simple type is INTEGER. A cascade expression passes, and any
 * other value must be an optional minus sign followed by digits that the integer type from
 * OblevikContext can decode. Asterisks are rejected, and levels of any other type, or of no type,
 * are never flagged.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Type

/**
 * Validation rule for update matrix Integer output level accepts only cascade expression.
 */
data class UpdateMatrixIntegerOutputLevelAcceptOnlyCascadeExpressionValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable
) : BaseUpdateMatrixOutputLevelValidationRule(entries, decisionTable) {
    override fun handleOutputLevel(
        value: String,
        simpleType: Type?
    ): ValidationMessage? = if (isCascadeExpression(value) && simpleType != null && simpleType == Type.INTEGER) {
        null
    } else if (simpleType != null) {
        handleSimpleType(simpleType, value)
    } else {
        null
    }

    private fun handleSimpleType(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return when (simpleType) {
            Type.INTEGER -> handleIntegerValue(value)
            else -> null
        }
    }

    /**
     * Digits alone are not enough, because a long digit string still has to pass canDecode. An
     * empty value or a bare "-" passes isDigit, since all is true on an empty string, and is left
     * to canDecode.
     */
    private fun handleIntegerValue(value: String): ValidationMessage? = when {
        isAsterix(value) -> buildErrorMessage(value)
        !value.isDigit() -> buildErrorMessage(value)
        !OblevikContext.getIntegerType().canDecode(value) -> buildErrorMessage(value)
        else -> null
    }

    private fun String.isDigit(): Boolean = this.trim().removePrefix("-").all { it.isDigit() }
}
