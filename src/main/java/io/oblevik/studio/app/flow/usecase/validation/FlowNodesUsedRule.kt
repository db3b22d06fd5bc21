/*
 * Reports flow nodes that FlowValidation.findNotIndicatedNodes returns, as one error carrying this
 * rule's code and the node list.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody

data class FlowNodesUsedRule(
    val flow: Flow,
    val code: String,
) : FlowValidationRule {
    override fun validate(): List<ValidationMessage> {
        val body: FlowBody = flow.body ?: return listOf()

        // A null search result, like a missing body, gives no message rather than an error.
        val notIndicatedNodes = FlowValidation.findNotIndicatedNodes(body)
            ?: return listOf()

        // An empty list also passes; only a non-empty one produces the error.
        return if (notIndicatedNodes.isNotEmpty()) listOf(
            ValidationMessage.error(
                MessageCode.FLOW_VALIDATION_NODES_NOT_USED, code, notIndicatedNodes
            )
        ) else listOf()
    }
}
