/*
 * Checks each argument code against the shared function-code character rules and returns one error
 * per failing code.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode.VALIDATION_INVALID_FUNCTION_ARGUMENT_CODE
import io.oblevik.studio.app.validation.FunctionCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class FunctionArgumentForbiddenCharactersValidation(
  val codes: List<String>
) : FunctionValidationRule {

  override fun validate(): List<ValidationMessage> {
    // An empty list gives no messages, and a bad code that appears twice is reported twice, each
    // error carrying that code's own parameters.
    return codes.filter { FunctionCodeValidation.isInvalidCode(it) }
      .map {
        error(
          code = VALIDATION_INVALID_FUNCTION_ARGUMENT_CODE,
          parameters = FunctionCodeValidation.invalidCodeMessageParams(it)
        )
      }
  }
}
