/*
 * Requires each node of the flow body to hold one action or one link, as FlowValidation decides,
 * and reports a single error tagged with the given code otherwise.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow

data class FlowNodesHasActionOrLinkRule(val flow: Flow, val code: String): FlowValidationRule {
    override fun validate(): List<ValidationMessage> {
        // A null body skips the check and yields no messages.
        flow.body?.let {
            if(!FlowValidation.nodesHasOneActionOrOneLink(it)) {
                return listOf(ValidationMessage.error(MessageCode.FLOW_VALIDATION_ACTION_OR_LINK_REQUIRED, code))
            }
        }
        return listOf()
    }
}
