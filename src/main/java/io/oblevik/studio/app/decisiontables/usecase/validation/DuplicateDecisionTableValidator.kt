/*
 * Builds the checks for duplicating a decision table. The command's code, the checked rights and
 * the possibly found existing code go to one rule, and the code alone goes to a pattern rule.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableCommand
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import java.util.Optional

class DuplicateDecisionTableValidator(
  private val command: DuplicateDecisionTableCommand,
  private val checkedRights: List<CheckRightResult>?,
  private val possibleExistingCode: Optional<String>
) : Validator() {

  override fun rules(): List<ValidationRule> {
    // Both rules look only at the command's code. checkedRights may be null and is passed on
    // unchanged.
    return listOf(
      DecisionTableDoesNotExistAndAuthorizedToModifyAccessRule(command.code, checkedRights, possibleExistingCode),
      CodeMustMatchPatternRule(command.code)
    )
  }
}
