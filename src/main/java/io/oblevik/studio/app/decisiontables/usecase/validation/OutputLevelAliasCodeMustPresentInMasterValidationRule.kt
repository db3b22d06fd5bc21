/*
 * Checks an alias table's output levels against the set of level codes taken from its master
 * table. Every output level code not found in that set yields one error.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

data class OutputLevelAliasCodeMustPresentInMasterValidationRule(
    private val decisionTable: DecisionTable,
    private val masterDecisionTableLevelCodes: Set<String>
) : ValidationRule {

    /**
     * Messages follow the order of the output levels. A code repeated in the levels is reported
     * once per occurrence, and an empty master set flags every level.
     */
    override fun validate(): List<ValidationMessage> =
        decisionTable.output.levels.asSequence()
            .map { it.code }
            .filter { !masterDecisionTableLevelCodes.contains(it) }
            .map { ValidationMessage.error(MessageCode.ALIAS_LEVEL_CODE_NOT_PRESENT_IN_MASTER, it) }
            .toList()
}
