/*
 * Builds the fixed set of rules that an update-matrix command must pass. One rule checks the
 * entries for null ids; the rest check value length and the per-type input and output level
 * constraints. Those also take the decision table to learn each level's type.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.decisiontables.DecisionTable

internal class UpdateMatrixValidator(
    val command: UpdateMatrixCommand,
    val decisionTable: DecisionTable,
) : Validator() {
    /**
     * A new list of eight rules is built on each call, all reading the same command.entryCommands.
     * The Validator base receives them in the order listed here. Only the null-id rule works
     * without the decision table.
     */
    override fun rules(): List<ValidationRule> = listOf(
        UpdateMatrixNotNullIdValidationRule(command.entryCommands),
        UpdateMatrixEntryValueLengthValidationRule(command.entryCommands, decisionTable),
        UpdateMatrixInputLevelOtherThanStringDoesNotAcceptCascadeExpressionValidationRule(
            command.entryCommands,
            decisionTable,
        ),
        UpdateMatrixIntegerOutputLevelAcceptOnlyCascadeExpressionValidationRule(command.entryCommands, decisionTable),
        UpdateMatrixNumberOutputLevelAcceptOnlyCascadeExpressionAndDecimalValidationRule(
            command.entryCommands,
            decisionTable,
        ),
        UpdateMatrixDateOutputLevelAcceptOnlyCascadeExpressionAndDateValidationRule(
            command.entryCommands,
            decisionTable,
        ),
        UpdateMatrixDateTimeOutputLevelAcceptOnlyCascadeExpressionAndDateTimeValidationRule(
            command.entryCommands,
            decisionTable,
        ),
        UpdateMatrixBooleanOutputLevelAcceptOnlyCascadeExpressionValidationRule(
            command.entryCommands,
            decisionTable,
        ),
    )
}
