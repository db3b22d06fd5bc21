/*
 * Checks the function's own code against the shared character rules, returning at most one error.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode.VALIDATION_INVALID_FUNCTION_CODE
import io.oblevik.studio.app.validation.FunctionCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class FunctionCodeForbiddenCharactersValidation(
  val code: String
) : FunctionValidationRule {

  override fun validate(): List<ValidationMessage> {
    return when {
      // The same helper that detects the invalid code supplies the parameters for the message.
      FunctionCodeValidation.isInvalidCode(code) -> listOf(
        error(
          code = VALIDATION_INVALID_FUNCTION_CODE,
          parameters = FunctionCodeValidation.invalidCodeMessageParams(code)
        )
      )
      else -> listOf()
    }
  }
}
