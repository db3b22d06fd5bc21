/*
 * Marks a validation rule as belonging to flow validation.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

interface FlowValidationRule : ValidationRule {

    override fun validate(): List<ValidationMessage>
}
