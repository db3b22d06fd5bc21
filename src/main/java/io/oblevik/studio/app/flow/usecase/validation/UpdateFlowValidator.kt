/*
 * Assembles the rules that validate a flow update, all based on the prefix-stripped flow code. The
 * structural rules are always included, while the description and profile-code rules depend on the
 * event's contents.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class UpdateFlowValidator(val event: UpdateFlowEvent) : Validator() {

    companion object {

        private const val FIELD_NAME = "profileCode"

    }

    override fun rules(): List<ValidationRule> {
        val flow = event.flow
        // If withoutPrefix returns null, the !! makes rules() throw instead of returning a list.
        val code = FlowPrefix.withoutPrefix(flow.code)!!

        return buildList {
            add(FlowContainsReturnedVariableRule(flow, code))
            add(FlowNodesHasActionOrLinkRule(flow, code))
            add(FlowNodesDefinedRule(flow, code))
            add(FlowNodesUsedRule(flow, code))
            add(FlowNodesHasCorrectDomainActions(flow, code, event.profileCode))
            add(FlowLinkHasCorrectConditionRule(flow, code))
            add(FlowHasUniqueVarsAndArgsNamesRule(flow, code))

            // The pattern rule is added only when the flow has a description.
            flow.description?.let {
                add(DescriptionMustMatchPatternRule(it.description))
            }

            // A null setTagsInAllVersions counts as false here. If it is true and profileCode is
            // null, only the NotNull rule is added. If profileCode is a blank string such as "  ",
            // both the NotNull and NotBlank rules are added.
            if (event.setTagsInAllVersions == true) {
                add(NotNullValidationRule(event.profileCode, FIELD_NAME))
                event.profileCode?.let {
                    add(NotBlankValidationRule(it, FIELD_NAME))
                }
            }
        }
    }

}
