/*
 * Requires the flow body to contain a returned variable, as FlowValidation decides, and reports a
 * single error tagged with the given code when it does not.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow

data class FlowContainsReturnedVariableRule(val flow: Flow, val code: String): FlowValidationRule {
    override fun validate(): List<ValidationMessage> {
        // A null body skips the check, so a flow without a body passes.
        flow.body?.let {
            if(!FlowValidation.containsReturnedVariable(it)) {
                return listOf(ValidationMessage.error(MessageCode.FLOW_VALIDATION_ONE_RETURNED_VARIABLE_REQUIRED, code))
            }
        }
        return listOf()
    }
}
