/*
 * Reports one error naming the codes of every flow whose body
 * FlowValidation.hasConfiguredDomainAction accepts, or no messages when none match.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.flow.usecase.validation.FlowValidation
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.flow.Flow

data class FlowHasConfiguredDomainNodeValidationRule(private val flows: List<Flow>) :
        ValidationRule {
    override fun validate(): List<ValidationMessage> {
        // A flow with a null body counts as passing, so it never appears in the error's code list.
        val invalidFlows = flows.filter { it.body?.let { FlowValidation.hasConfiguredDomainAction(it) } ?: false }
                .map { it.code }
        return if (invalidFlows.isNotEmpty())
            listOf(ValidationMessage.error(MessageCode.CANNOT_CHANGE_PROFILE_FLOW_HAS_CONFIGURED_DOMAIN_NODE, invalidFlows))
        else listOf()
    }

}
