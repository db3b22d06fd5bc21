package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.UserDefinedType

internal data class AliasCannotBeOfUserDefinedTypeValidationRule(private val masterDecisionTable: DecisionTable?) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        // The master's code is not compared with masterName. Only its runtime type decides the
        // result; no master passes.
        return when (masterDecisionTable) {
            is UserDefinedType -> listOf(ValidationMessage.error(MessageCode.ALIAS_CANNOT_BE_OF_USER_DEFINED_TYPE))
            else -> emptyList()
        }
    }
}
