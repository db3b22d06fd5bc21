/*
 * Checks whether a decision table is defined in a way that cannot serve as an AI model source.
 * Setting any of match-required, distinct or in-memory, or the table being a UserDefinedType,
 * produces a single error that carries the table's code. Otherwise validate returns an empty list.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.UserDefinedType

internal data class AiModelSourceDecisionTableDefinitionRule(
    private val decisionTable: DecisionTable
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return if (isInvalid()) {
            createInvalidDefinitionMessage()
        } else {
            emptyList()
        }
    }

    private fun isInvalid(): Boolean {
        // One condition is enough to make the table invalid. Each check only reads the table, so
        // the order of the checks does not change the result.
        return matchRequiredEnabled() || distinctEnabled() || inMemoryEnabled() || isDictionary()
    }

    private fun matchRequiredEnabled() = decisionTable.matchRequired

    private fun distinctEnabled() = decisionTable.distinct

    private fun inMemoryEnabled() = decisionTable.inMemory

    private fun isDictionary() = decisionTable is UserDefinedType

    private fun createInvalidDefinitionMessage(): List<ValidationMessage> {
        return listOf(
            ValidationMessage.error(
                MessageCode.DECISION_TABLE_AI_MODEL_SOURCE_INVALID_DEFINITION,
                decisionTable.code
            )
        )
    }
}
