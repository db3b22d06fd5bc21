/*
 * Collects the rules for a clone command: the collection path, the element path, forbidden
 * characters in the code and the name pattern are always checked, and the description pattern is
 * checked only when a description is given.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.dto.CloneDomainConfigurationElementCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NameMustMatchPatternRule

class CloneDomainConfigurationElementValidator(val command: CloneDomainConfigurationElementCommand) :
    Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>(
            CollectionPathValidationRule(command.collectionPath),
            ElementPathValidationRule(command.elementPath),
            DomainConfigurationCodeForbiddenCharactersValidationRule(command.code),
            NameMustMatchPatternRule(command.name)
        )
        // A null description adds no rule and so passes, while an empty string is non-null and is
        // still checked against the pattern.
        command.description?.let { rules.add(DescriptionMustMatchPatternRule(it)) }
        return rules
    }

}
