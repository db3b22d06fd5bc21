/*
 * Marker type for function-specific validation rules that redeclares the inherited validate
 * contract unchanged.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

interface FunctionValidationRule  : ValidationRule {

    override fun validate(): List<ValidationMessage>
}
