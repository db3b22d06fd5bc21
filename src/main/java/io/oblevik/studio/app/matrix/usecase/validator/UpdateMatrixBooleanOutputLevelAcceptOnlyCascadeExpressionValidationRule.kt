/*
 * Checks values of boolean output levels. A cascade expression passes and "*" is rejected. A value
 * that ends in "$" and compiles as a regex passes, and any other value must be decodable by the
 * runtime's boolean type. Levels of other or unknown types yield no message.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Type

data class UpdateMatrixBooleanOutputLevelAcceptOnlyCascadeExpressionValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable
) : BaseUpdateMatrixOutputLevelValidationRule(entries, decisionTable) {

    override fun handleOutputLevel(
        value: String,
        simpleType: Type?
    ): ValidationMessage? {
        // A cascade value on a non-boolean level falls through to handleSimpleType, which returns
        // null for it as well.
        return if (isCascadeExpression(value)
            && simpleType != null
            && simpleType == Type.BOOLEAN
        ) {
            null
        } else if (simpleType != null) {
            handleSimpleType(simpleType, value)
        } else {
            null
        }
    }

    private fun handleSimpleType(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return if (simpleType == Type.BOOLEAN) {
            handleBooleanValue(value)
        } else {
            null
        }
    }

    private fun handleBooleanValue(value: String): ValidationMessage? {
        return if (isAsterix(value)) {
            buildErrorMessage(value)
        } else {
            // For example, "^(yes|no)$" ends in "$" and compiles, so it passes without decoding.
            // "(yes$" ends in "$" but fails to compile, so it goes on to the decoder.
            if (value.endsWith("\$") && isValidRegex(value)) {
                null
            } else {
                // Which boolean spellings are accepted depends on the boolean type that
                // OblevikContext supplies.
                val booleanType = OblevikContext.getBooleanType()
                if (!booleanType.canDecode(value)) {
                    return buildErrorMessage(value)
                }
                null
            }
        }
    }

}
