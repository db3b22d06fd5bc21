/*
 * Supplies the Validator base with two rules for a rename command: a pattern check on the new
 * code, then an existence-and-authorization rule given the same code, the caller's checked rights
 * and any code already found for it.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableCommand
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import java.util.Optional

class RenameDecisionTableValidator(
    val command: RenameDecisionTableCommand,
    val checkedRights: List<CheckRightResult>?,
    val possibleExistingCode: Optional<String>,
) : Validator() {
    override fun rules(): List<ValidationRule> =
        listOf(
            CodeMustMatchPatternRule(command.code),
            DecisionTableDoesNotExistAndAuthorizedToModifyAccessRule(command.code, checkedRights, possibleExistingCode),
        )
}
