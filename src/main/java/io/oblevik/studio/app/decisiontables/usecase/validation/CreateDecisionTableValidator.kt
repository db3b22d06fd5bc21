package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

class CreateDecisionTableValidator(private val validationContext: CreateDecisionTableValidationContext) : DecisionTableValidator() {

    override fun getDecisionTable(): DecisionTable = validationContext.decisionTable

    override fun getUserDefinedTypes(): Set<String> = validationContext.userDefinedTypes

    override fun getMasterDecisionTable(): DecisionTable? = validationContext.masterDecisionTable

    /**
     * Reads the precomputed set, which is empty when no master table was supplied.
     */
    override fun getMasterDecisionTableLevelCodes(): Set<String> = validationContext.masterDecisionTableLevelCodes

    /**
     * The only create-specific rule. It gets the new table's code plus checkedRights and
     * possibleExistingCode from the context.
     */
    override fun additionalRules(): List<ValidationRule> = listOf(
        DecisionTableDoesNotExistAndAuthorizedToModifyAccessRule(
            getDecisionTable().code, validationContext.checkedRights, validationContext.possibleExistingCode
        )
    )

}
