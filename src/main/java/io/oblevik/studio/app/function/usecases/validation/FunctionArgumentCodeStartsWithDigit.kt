/*
 * Flags function arguments whose code begins with a digit.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode.VALIDATION_FUNCTION_ARGUMENT_STARTS_WITH_DIGIT
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class FunctionArgumentCodeStartsWithDigit(
  val codes: List<String>
) : FunctionValidationRule {

  override fun validate(): List<ValidationMessage> {
    val anyStartsWithDigit: Boolean = codes.any { startsWithDigit(it) }
    return when {
      // Only one message is returned however many codes match, so ["1a", "2b"] gives a single
      // error.
      anyStartsWithDigit -> listOf(error(VALIDATION_FUNCTION_ARGUMENT_STARTS_WITH_DIGIT))
      else -> listOf()
    }
  }

  /**
   * An empty code has no first character and counts as not starting with a digit.
   */
  private fun startsWithDigit(value: String): Boolean = value.getOrNull(0)?.isDigit() ?: false

}
