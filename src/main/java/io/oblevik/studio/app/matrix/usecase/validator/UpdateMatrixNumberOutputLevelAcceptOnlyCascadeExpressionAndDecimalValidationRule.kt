/*
 * Checks matrix entry values under NUMBER-typed output levels, returning a ValidationMessage to
 * reject a value or null to accept it. handleOutputLevel, the hook overridden from the base rule,
 * splits cascade expressions from plain values. Only NUMBER levels ever reach handleNumber. Any
 * other type, or a null type, always passes.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.runtime.engine.types.number.NumberType
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Type

internal data class UpdateMatrixNumberOutputLevelAcceptOnlyCascadeExpressionAndDecimalValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable,
) : BaseUpdateMatrixOutputLevelValidationRule(entries, decisionTable) {

    /**
     * A cascade expression under NUMBER is rejected only when isAsterix also holds. It never
     * reaches the decode check.
     */
    override fun handleOutputLevel(value: String, simpleType: Type?): ValidationMessage? =
        if (isCascadeExpression(value) && simpleType == Type.NUMBER) {
            handleCascadeExpression(simpleType, value)
        } else
            simpleType?.let {
                handleSimpleType(simpleType, value)
            }

    private fun handleSimpleType(
        simpleType: Type,
        value: String,
    ) = if (simpleType == Type.NUMBER) handleNumber(value) else null

    private fun handleCascadeExpression(
        simpleType: Type,
        value: String,
    ) = if (simpleType == Type.NUMBER) {
        if (isAsterix(value)) buildErrorMessage(value) else null
    } else null

    /**
     * Order matters here. isAsterix runs first, so such a value is refused even if isValidRegex
     * would accept it. Decoding through the runtime NumberType is tried only when the regex check
     * fails.
     */
    private fun handleNumber(value: String) =
        when {
            isAsterix(value) -> buildErrorMessage(value)
            isValidRegex(value) -> null
            OblevikContext.getNumberType().canDecode(value).not() -> buildErrorMessage(value)
            else -> null
        }
}
