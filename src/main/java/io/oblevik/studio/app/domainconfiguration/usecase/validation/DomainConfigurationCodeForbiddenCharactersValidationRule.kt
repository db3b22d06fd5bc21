/*
 * Checks a domain configuration code with DomainCodeValidation and returns one error when the code
 * is invalid, or an empty list when it is valid.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.DomainCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage

data class DomainConfigurationCodeForbiddenCharactersValidationRule(val code: String) :
    DomainConfigurationValidationRule {

    /**
     * The error's parameters are built from the code by invalidCodeMessageParams, not taken from
     * the raw code.
     */
    override fun validate(): List<ValidationMessage> =
        if (DomainCodeValidation.isInvalidCode(code))
            listOf(
                ValidationMessage.error(
                    MessageCode.VALIDATION_INVALID_DOMAIN_TYPE_CODE,
                    DomainCodeValidation.invalidCodeMessageParams(code)
                )
            )
        else
            emptyList()

}
