/*
 * Requires variable and argument names in the flow body to be unique, as FlowValidation decides,
 * and reports a single error tagged with the given code otherwise.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow

data class FlowHasUniqueVarsAndArgsNamesRule(val flow: Flow, val code: String) : FlowValidationRule {
    override fun validate(): List<ValidationMessage> {
        // A null body skips the check and yields no messages.
        flow.body?.let {
            if(!FlowValidation.uniqueArgsAndVarsNames(it)) {
                return listOf(ValidationMessage.error(MessageCode.FLOW_VALIDATION_UNIQUE_VARS_AND_ARGS_NAMES, code))
            }
        }
        return listOf()
    }
}
