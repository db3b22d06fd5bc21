/*
 * Validates a create-reference command with one rule, which rejects a reference whose element sits
 * directly in the collection it is being added to.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class CreateDomainConfigurationElementReferenceValidator(val command: CreateDomainConfigurationElementReferenceCommand) :
    Validator() {

    override fun rules(): List<ValidationRule> {
        // The referenced element path is the source and the collection path is the target.
        return listOf(
            EqualSourceTargetValidationRule(command.referencedElementPath, command.collectionPath)
        )
    }

}
