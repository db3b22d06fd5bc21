/*
 * Reports a flow body that names nodes FlowValidation cannot find, returning a single error
 * carrying the given code and the list of those nodes.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow

data class FlowNodesDefinedRule(val flow: Flow, val code: String): FlowValidationRule {
    override fun validate(): List<ValidationMessage> {
        // A null body, a null result or an empty list all end in the empty list below; only a
        // non-empty list triggers the error.
        flow.body?.let { body ->
            FlowValidation.findNonExistentNodes(body)
                ?.takeIf { it.isNotEmpty() }
                ?.let { nodes ->
                    return listOf(ValidationMessage.error(MessageCode.FLOW_VALIDATION_NODES_NOT_DEFINED, code, nodes))
                }
        }
        return emptyList()
    }
}
