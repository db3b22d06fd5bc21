/*
 * Builds the list of rules a new flow must pass before it is created. Each flow rule receives the
 * flow's code with its prefix removed, along with the flow, the right-check results, the optional
 * existing code or the profile code as it needs. A description rule is appended last, and only
 * when the flow has a description.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.domain.flow.Flow
import java.util.Optional

class CreateFlowValidator(private val flow: Flow,
                          private val checkedRights: List<CheckRightResult>?,
                          private val possibleExistingCode: Optional<String>,
                          private val profileCode: String?
): Validator() {
    override fun rules(): List<ValidationRule> {
        // The prefix is stripped once here so that every rule checks and reports the same code.
        val codeWithoutPrefix = FlowPrefix.withoutPrefix(flow.code)
        return mutableListOf<ValidationRule>(
            FlowCodeForbiddenCharactersRule(codeWithoutPrefix),
            FlowNotExistOrAuthorizedToModifyRule(codeWithoutPrefix, checkedRights, possibleExistingCode),
            FlowContainsReturnedVariableRule(flow, codeWithoutPrefix),
            FlowNodesHasActionOrLinkRule(flow, codeWithoutPrefix),
            FlowNodesDefinedRule(flow, codeWithoutPrefix),
            FlowNodesUsedRule(flow, codeWithoutPrefix),
            FlowNodesHasCorrectDomainActions(flow, codeWithoutPrefix, profileCode),
            FlowLinkHasCorrectConditionRule(flow, codeWithoutPrefix),
            FlowHasUniqueVarsAndArgsNamesRule(flow, codeWithoutPrefix)
        ).apply {
            flow.description?.let {
                this.add(DescriptionMustMatchPatternRule(it.description))
            }
        }
    }
}
