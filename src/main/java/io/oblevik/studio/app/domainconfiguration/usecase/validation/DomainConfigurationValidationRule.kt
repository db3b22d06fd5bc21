/*
 * Groups the domain configuration rules under one type, restating ValidationRule's validate, which
 * returns a list of messages.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

interface DomainConfigurationValidationRule : ValidationRule {
    override fun validate(): List<ValidationMessage>
}
