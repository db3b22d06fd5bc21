/*
 * Collects the rules for a create-header event: the collection path, forbidden characters in the
 * code and the name pattern are always checked, and the description pattern only when a
 * description is set. No element path is checked here.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NameMustMatchPatternRule

class CreateDomainConfigurationElementHeaderValidator(val event: CreateDomainConfigurationElementHeaderEvent) :
    Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>(
            CollectionPathValidationRule(event.collectionPath),
            DomainConfigurationCodeForbiddenCharactersValidationRule(event.code),
            NameMustMatchPatternRule(event.name)
        )
        // A null description skips the pattern rule, but an empty one is still checked.
        event.description?.let { rules.add(DescriptionMustMatchPatternRule(it)) }
        return rules
    }

}
