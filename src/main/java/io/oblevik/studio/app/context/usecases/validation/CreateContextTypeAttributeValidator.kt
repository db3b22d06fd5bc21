/*
 * Supplies the attribute rules for a context type. All four rules check the same attribute list.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.context.ContextType

class CreateContextTypeAttributeValidator(private val contextType: ContextType) : Validator() {

  /**
   * The rules are built fresh on each call, from the attributes the context type holds at that
   * moment.
   */
  override fun rules(): List<ValidationRule> {
    return listOf(
      OnlyComplexTypeAttributesCanBeMultiValueValidationRule(contextType.attributes),
      OnlyTypeWithGmoPersistentCanHaveDbColumnValidationRule(contextType.attributes),
      ComplexTypeAttributesPersistenceTriggerTypeValidationRule(contextType.attributes),
      SimpleTypesAttributesPersistenceTriggerTypeValidationRule(contextType.attributes)

      )
  }
}
