/*
 * Checks that each input level code of the given decision table exists in the master table's level
 * codes. It produces one error per missing code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.InputLevel

data class InputLevelAliasCodeMustPresentInMasterValidationRule(
  private val decisionTable: DecisionTable,
  private val masterDecisionTableLevelCodes: Set<String>
) : ValidationRule {

  override fun validate(): List<ValidationMessage> {
    return validateLevels(decisionTable.input.levels)
  }

  private fun validateLevels(levels: List<InputLevel>): List<ValidationMessage> {
    // For example, levels [x, y] with master codes {x} give one error naming y, and a missing code
    // that repeats gives one error for each occurrence.
    return levels.asSequence()
      .map { it.code }
      .filter { !masterDecisionTableLevelCodes.contains(it) }
      .map {
        ValidationMessage.error(MessageCode.ALIAS_LEVEL_CODE_NOT_PRESENT_IN_MASTER, it)
      }
      .toList()
  }
}
