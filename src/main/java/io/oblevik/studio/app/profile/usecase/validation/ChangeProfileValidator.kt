/*
 * Bundles the profile-change rules for a set of decision tables, functions and flows, so one
 * validator covers the checks run before elements change profile.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.function.StudioFunction

class ChangeProfileValidator(
    private val decisionTables: List<DecisionTable>,
    private val functions: List<StudioFunction>,
    private val flows: List<Flow>
) : Validator() {
    /**
     * The alias rule receives only decision tables and the domain-node rule only flows, so those
     * two have nothing to inspect for a function-only change.
     */
    override fun rules(): List<ValidationRule> = listOf(
        ProfileConsistencyValidationRule(decisionTables, functions, flows),
        ElementHasRegionValidationRule(decisionTables, functions, flows),
        ElementIsAliasValidationRule(decisionTables),
        FlowHasConfiguredDomainNodeValidationRule(flows)
    )
}
