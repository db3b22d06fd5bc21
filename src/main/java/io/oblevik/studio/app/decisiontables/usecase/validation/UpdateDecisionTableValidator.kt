/*
 * Adapts the update validation context to the DecisionTableValidator base. Each overridden
 * property reads straight from the context on every access, so the validator keeps no values of
 * its own. The extra rules check the profile code in the same way as
 * UpdateDecisionTableTagsValidator.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

class UpdateDecisionTableValidator(private val validationContext: UpdateDecisionTableValidationContext) : DecisionTableValidator() {
    override val decisionTable: DecisionTable
        get() = validationContext.decisionTable
    override val userDefinedTypes: Set<String>
        get() = validationContext.userDefinedTypes
    override val masterDecisionTable: DecisionTable?
        get() = validationContext.masterDecisionTable
    override val masterDecisionTableLevelCodes: Set<String>
        get() = validationContext.masterDecisionTableLevelCodes

    /**
     * Only a true setTagsInAllVersions adds rules: not-null on profileCode, plus not-blank when it
     * is present. A null or false flag returns an empty list.
     */
    override fun additionalRules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()
        if (validationContext.setTagsInAllVersions == true) {
            rules += NotNullValidationRule(validationContext.profileCode, PROFILE_CODE_FIELD_NAME)
            validationContext.profileCode?.let { rules += NotBlankValidationRule(validationContext.profileCode, PROFILE_CODE_FIELD_NAME) }
        }

        return rules
    }

    companion object {
        private const val PROFILE_CODE_FIELD_NAME = "command.profileCode"
    }
}
