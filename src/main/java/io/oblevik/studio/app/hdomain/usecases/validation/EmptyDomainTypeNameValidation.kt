/*
 * Rejects a blank domain type name with one error message.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

class EmptyDomainTypeNameValidation(val name: String) : DomainValidationRule {

  /**
   * isBlank treats whitespace-only names like empty ones: "  " yields one error, "a" none.
   */
  override fun validate(): List<ValidationMessage> = if (name.isBlank()) {    listOf(ValidationMessage.error(MessageCode.VALIDATION_EMPTY_DOMAIN_TYPE_NAME))
  }
  else emptyList()
}
