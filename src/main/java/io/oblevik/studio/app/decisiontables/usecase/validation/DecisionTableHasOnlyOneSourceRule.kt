/*
 * Rejects a decision table flagged both as AI-model sourced and as externally sourced, returning
 * one ambiguous-source error that carries the table's code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

data class DecisionTableHasOnlyOneSourceRule(private val decisionTable: DecisionTable) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return if (isMoreThanOneSourceChosen()) createInvalidSourceMessage() else emptyList()
    }

    private fun isMoreThanOneSourceChosen(): Boolean {
        // Having neither flag set passes; only both together fail.
        return decisionTable.aiModelSource && decisionTable.externalSource
    }

    private fun createInvalidSourceMessage() = listOf(
        ValidationMessage.error(MessageCode.DECISION_TABLE_AMBIGUOUS_SOURCE, decisionTable.code)
    )
}
