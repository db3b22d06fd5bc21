/*
 * Reports one error when the master table is marked externalSource and its code matches this
 * table's masterName. The result is an empty list when the master is null or when either condition
 * fails.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

internal data class AliasCannotBeExternalSourceValidationRule(
    private val decisionTable: DecisionTable,
    private val masterDecisionTable: DecisionTable?
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return masterDecisionTable?.let { table ->
            if (table.externalSource && table.code == decisionTable.masterName) {
                listOf(ValidationMessage.error(MessageCode.ALIAS_CANNOT_BE_EXTERNAL_SOURCE))
            } else {
                emptyList()
            }
        } ?: emptyList()
    }
}
