/*
 * Reports one error when the shared code check rejects the domain type code.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.DomainCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage

class InvalidDomainTypeCodeValidation(val code: String) : DomainValidationRule {

  /**
   * The error's parameters come from the shared helper applied to the same rejected code.
   */
  override fun validate(): List<ValidationMessage> = if (DomainCodeValidation.isInvalidCode(code))
    listOf(ValidationMessage.error(
      MessageCode.VALIDATION_INVALID_DOMAIN_TYPE_CODE,
      parameters = DomainCodeValidation.invalidCodeMessageParams(code)
    ))
  else emptyList()
}
