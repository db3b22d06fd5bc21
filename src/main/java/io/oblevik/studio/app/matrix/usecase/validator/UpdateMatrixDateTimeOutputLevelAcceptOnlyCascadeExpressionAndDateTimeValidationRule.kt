/*
 * Checks values of DATETIME and LOCAL_DATETIME output levels. A cascade expression is accepted
 * unless it is the "*" wildcard. A plain value is rejected if it is "*", accepted if it ends in
 * "$" and compiles as a regex, and otherwise must be decodable by the runtime's datetime type.
 * Levels of other or unknown types yield no message.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Type

data class UpdateMatrixDateTimeOutputLevelAcceptOnlyCascadeExpressionAndDateTimeValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable
) : BaseUpdateMatrixOutputLevelValidationRule(entries, decisionTable) {

    override fun handleOutputLevel(
        value: String,
        simpleType: Type?
    ): ValidationMessage? {
        // Cascade handling applies only to datetime levels. A cascade value on another simple type
        // reaches handleSimpleType, which returns null for non-datetime types.
        return if (isCascadeExpression(value)
            && simpleType != null
            && isDateTime(simpleType)
        ) {
            handleCascadeExpression(simpleType, value)
        } else if (simpleType != null) {
            handleSimpleType(simpleType, value)
        } else {
            null
        }
    }

    /**
     * DATETIME and LOCAL_DATETIME are treated alike throughout this rule.
     */
    private fun isDateTime(type: Type): Boolean {
        return type == Type.DATETIME || type == Type.LOCAL_DATETIME
    }

    private fun handleSimpleType(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return if (isDateTime(simpleType)) {
            handleDateTime(value)
        } else {
            null
        }
    }

    private fun handleCascadeExpression(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return if (isDateTime(simpleType)) {
            if (isAsterix(value)) {
                buildErrorMessage(value)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * The wildcard is rejected before any regex or decoding check runs.
     */
    private fun handleDateTime(value: String): ValidationMessage? {
        return if (isAsterix(value)) {
            buildErrorMessage(value)
        } else {
            // The explicit returns inside this branch leave the function directly, with the same
            // result as the expression form. A regex such as "^.*T10:.*$" passes undecoded.
            return if (value.endsWith("\$") && isValidRegex(value)) {
                return null
            } else {
                // Both DATETIME and LOCAL_DATETIME values are decoded by the single datetime type
                // from OblevikContext. Any value it cannot decode is rejected.
                val datetimeType = OblevikContext.getDatetimeType()
                if (!datetimeType.canDecode(value)) {
                    return buildErrorMessage(value)
                }
                null
            }
        }
    }

}
