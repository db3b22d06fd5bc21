/*
 * Reports duplicate component codes, with one error per repeated code.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

class UniqueDomainTypeComponentCodeValidation(val codes: List<String>) : DomainValidationRule {

  override fun validate(): List<ValidationMessage> {
    // Counts exact strings: [a, b, a, a] yields one error with parameters a and 3, and a list with
    // no repeats yields none.
    return codes
      .groupingBy { it }
      .eachCount()
      .filter { it.value > 1 }
      .map {
        ValidationMessage.error(
          MessageCode.VALIDATION_UNIQUE_DOMAIN_TYPE_COMPONENT_CODE,
          parameters = arrayOf(it.key, it.value))
      }
  }
}
