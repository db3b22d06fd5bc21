/*
 * Builds the rules for an element update event: fixed checks on the whole event, its code and its
 * name, then pattern checks on the optional description and on each dynamic attribute.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NameMustMatchPatternRule

internal class UpdateDomainConfigurationElementValidator(
    val event: UpdateDomainConfigurationElementEvent
) :
    Validator() {
    override fun rules(): List<ValidationRule> {
        val rulesMutableList = mutableListOf(
            EmptyBussinessAtributeValueConfigurationValidation(event),
            DomainConfigurationCodeForbiddenCharactersValidationRule(
                event.code
            ),
            NameMustMatchPatternRule(event.name)
        )

        // A null description adds no rule, so the description stays optional.
        event.description?.let {
            rulesMutableList.add(DescriptionMustMatchPatternRule(it))
        }

        // Each attribute adds a name rule and, if it has a description, a description rule; two
        // attributes with one description give three extra rules, and an empty list gives none.
        event.dynamicAttributes.forEach {
            rulesMutableList.add(NameMustMatchPatternRule(it.name))
            it.description?.let { description ->
                rulesMutableList.add(DescriptionMustMatchPatternRule(description))
            }
        }

        return rulesMutableList
    }
}
