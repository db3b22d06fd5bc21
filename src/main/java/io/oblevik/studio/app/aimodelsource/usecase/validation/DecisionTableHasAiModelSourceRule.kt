/*
 * Passes when the decision table is flagged as an AI model source, and otherwise returns one
 * DECISION_TABLE_NOT_AI_MODEL_SOURCE error.
 */
package io.oblevik.studio.app.aimodelsource.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

internal data class DecisionTableHasAiModelSourceRule(private val decisionTable: DecisionTable) : ValidationRule {
    override fun validate(): List<ValidationMessage> =
        if (decisionTable.aiModelSource)
            listOf()
        else
            createInvalidSourceMessage()

    private fun createInvalidSourceMessage(): List<ValidationMessage> {
        val messageCode = MessageCode.DECISION_TABLE_NOT_AI_MODEL_SOURCE
        // The table's code is the message's only parameter, so the error can name which table was
        // rejected.
        val parameters = arrayOf<Any>(decisionTable.code)

        return listOf(ValidationMessage.error(messageCode, parameters))
    }
}
