/*
 * Reports an error for a decision table whose master name is null and returns an empty list
 * otherwise.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.ValidationStatus
import io.oblevik.studio.domain.decisiontables.DecisionTable

data class MasterDecisionTableNameMustBeNotNullRule(private val decisionTable: DecisionTable) : ValidationRule {

    /**
     * The message is built with an explicit ERROR status, and its only argument is the table's
     * code.
     */
    override fun validate(): List<ValidationMessage> =
        if (decisionTable.masterName == null)
            listOf(
                ValidationMessage(
                    ValidationStatus.ERROR,
                    MessageCode.ALIAS_MASTER_TABLE_MAY_NOT_BE_NULL,
                    decisionTable.code
                )
            )
        else emptyList()
}
