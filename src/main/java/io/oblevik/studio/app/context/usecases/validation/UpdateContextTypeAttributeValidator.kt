/*
 * Supplies the four attribute rules checked when a context type is updated, and each rule gets the
 * same attribute list of the context type. Each call to rules() creates new rule instances that
 * read contextType.attributes at that moment.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.context.ContextType

class UpdateContextTypeAttributeValidator(
    private val contextType: ContextType
) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(
            OnlyComplexTypeAttributesCanBeMultiValueValidationRule(
                contextType.attributes
            ),
            OnlyTypeWithGmoPersistentCanHaveDbColumnValidationRule(
                contextType.attributes
            ),
            ComplexTypeAttributesPersistenceTriggerTypeValidationRule(
                contextType.attributes
            ),
            SimpleTypesAttributesPersistenceTriggerTypeValidationRule(
                contextType.attributes
            )
        )
    }
}
