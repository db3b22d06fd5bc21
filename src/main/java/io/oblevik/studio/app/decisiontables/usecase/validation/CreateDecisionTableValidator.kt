/*
 * Adapts the creation context to the decision table validator base class, answering each required
 * property by reading the matching field of the context on every access.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

class CreateDecisionTableValidator(private val validationContext: CreateDecisionTableValidationContext) : DecisionTableValidator() {

    override val decisionTable: DecisionTable
        get() = validationContext.decisionTable

    override val userDefinedTypes: Set<String>
        get() = validationContext.userDefinedTypes

    override val masterDecisionTable: DecisionTable?
        get() = validationContext.masterDecisionTable

    override val masterDecisionTableLevelCodes: Set<String>
        get() = validationContext.masterDecisionTableLevelCodes

    /**
     * Adds one creation-specific rule, which gets the table code, the checked rights and any
     * existing code from the context.
     */
    override fun additionalRules(): List<ValidationRule> = listOf(
        DecisionTableDoesNotExistAndAuthorizedToModifyAccessRule(
            decisionTable.code, validationContext.checkedRights, validationContext.possibleExistingCode
        )
    )

}
