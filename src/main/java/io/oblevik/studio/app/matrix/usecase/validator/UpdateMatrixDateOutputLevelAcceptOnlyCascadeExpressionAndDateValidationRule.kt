/*
 * Checks values of DATE and LOCAL_DATE output levels. A cascade expression is accepted unless it
 * is the "*" wildcard. A plain value is rejected if it is "*", accepted if it ends in "$" and
 * compiles as a regex, and otherwise must be decodable by the runtime's date type. Levels of other
 * or unknown types yield no message.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Type

data class UpdateMatrixDateOutputLevelAcceptOnlyCascadeExpressionAndDateValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable
) : BaseUpdateMatrixOutputLevelValidationRule(entries, decisionTable) {

    override fun handleOutputLevel(
        value: String,
        simpleType: Type?
    ): ValidationMessage? {
        // Cascade handling applies only to date levels. A cascade value on another simple type
        // reaches handleSimpleType, which ignores non-date types.
        return if (isCascadeExpression(value)
            && simpleType != null
            && isDate(simpleType)
        ) {
            handleCascadeExpression(simpleType, value)
        } else if (simpleType != null) {
            handleSimpleType(simpleType, value)
        } else {
            null
        }
    }

    /**
     * DATE and LOCAL_DATE are treated alike throughout this rule.
     */
    private fun isDate(type: Type): Boolean {
        return type == Type.DATE || type == Type.LOCAL_DATE
    }

    private fun handleCascadeExpression(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return if (isDate(simpleType)) {
            if (isAsterix(value)) {
                buildErrorMessage(value)
            } else {
                null
            }
        } else {
            null
        }
    }

    private fun handleSimpleType(
        simpleType: Type,
        value: String
    ): ValidationMessage? {
        return if (isDate(simpleType)) {
            handleDate(value)
        } else {
            null
        }
    }

    /**
     * The wildcard check runs first, so "*" is rejected before the regex or decoder checks are
     * reached.
     */
    private fun handleDate(value: String): ValidationMessage? {
        return if (isAsterix(value)) {
            buildErrorMessage(value)
        } else {
            // For example, "^2024-.*$" ends in "$" and compiles, so it passes undecoded. A value
            // without a trailing "$" always goes to the decoder.
            if (value.endsWith("\$") && isValidRegex(value)) {
                null
            } else {
                // Both DATE and LOCAL_DATE values are decoded by the single date type from
                // OblevikContext.
                val dateType = OblevikContext.getDateType()
                if (!dateType.canDecode(value)) {
                    return buildErrorMessage(value)
                }
                null
            }
        }
    }

}
