/*
 * Turns the domain-action check of a flow body into validation messages: a flow without a body
 * passes, and a failed FlowValidation.correctDomainActions check for the given profile code yields
 * one error tagged with this rule's code.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody

data class FlowNodesHasCorrectDomainActions(
    val flow: Flow,
    val code: String,
    val profileCode: String?
) : FlowValidationRule {

    override fun validate(): List<ValidationMessage> {
        val body: FlowBody = flow.body ?: return listOf()

        // The profile code may be null and is passed through as it is.
        return when (FlowValidation.correctDomainActions(body, profileCode)) {
            true -> listOf()
            false -> listOf(
                ValidationMessage.error(
                    MessageCode.FLOW_VALIDATION_INCORRECT_DOMAIN_ACTION, code
                )
            )
        }
    }
}
