/*
 * Checks the values of an element update and returns one error per blank value, listing the
 * attributes first and then the dynamic attributes.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

/**
 * A value given for an attribute or a dynamic attribute must not be blank; a null value (the
 * default) passes. One error names each such attribute's code.
 */
class EmptyBussinessAtributeValueConfigurationValidation(private val event: UpdateDomainConfigurationElementEvent) :
    DomainConfigurationValidationRule {

    /**
     * Both lists are merged into code/value pairs. A value of only spaces counts as blank, so the
     * value " " on code X gives one error with X as its parameter, while a null value gives none.
     */
    override fun validate(): List<ValidationMessage> =
        (event.attributes.map { it.code to it.value } + event.dynamicAttributes.map { it.code to it.value })
            .filter { (_, value) -> value != null && value.value.isBlank() }
            .map { (code, _) -> ValidationMessage.error(MessageCode.VALIDATION_EMPTY_DOMAIN_ATTRIBUTE_VALUE, code) }
}
