package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

/**
 * Validates that the alias matrix type is the same as external source type of the master decision table.
 */
internal data class AliasMatrixTypeMatchesMasterDecisionTableRule(
    private val decisionTable: DecisionTable,
    private val masterDecisionTable: DecisionTable?
) : ValidationRule {

    /**
     * Yields at most one ALIAS_TYPE_MISMATCH error. An empty list means the table and its master
     * share the same external source.
     */
    override fun validate(): List<ValidationMessage> {

        return if (externalSourcesDoesNotMatch()) listOf(error(MessageCode.ALIAS_TYPE_MISMATCH)) else emptyList()

    }

    /**
     * True when the external sources differ or the master is null, so a missing master is reported
     * as a type mismatch.
     */
    private fun externalSourcesDoesNotMatch(): Boolean {

        return masterDecisionTable?.let { decisionTable.externalSource != it.externalSource }
            ?: true //always an error when master decision table could not be found

    }

}
