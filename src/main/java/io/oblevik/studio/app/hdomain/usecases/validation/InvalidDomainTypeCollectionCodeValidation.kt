/*
 * Checks component (collection) codes against DomainCodeValidation and returns one error, with
 * that code's message parameters, for each invalid one; an empty or valid list gives no messages.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.DomainCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage

/**
 * One error for each component (collection) code DomainCodeValidation rejects.
 */
class InvalidDomainTypeCollectionCodeValidation(val codes: List<String>) : DomainValidationRule {

  /**
   * A code listed twice yields two messages.
   */
  override fun validate(): List<ValidationMessage> = codes
    .filter { DomainCodeValidation.isInvalidCode(it) }
    .map {
      ValidationMessage.error(
        MessageCode.VALIDATION_INVALID_DOMAIN_TYPE_COLLECTION_CODE,
        parameters = DomainCodeValidation.invalidCodeMessageParams(it)
      )
    }
}
