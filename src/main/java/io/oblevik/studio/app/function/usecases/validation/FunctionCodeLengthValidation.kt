/*
 * Rejects function codes longer than the limit set in FunctionsConstants.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode.VALIDATION_FUNCTION_CODE_TOO_LONG
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class FunctionCodeLengthValidation(
  val code: String
) : FunctionValidationRule {

  override fun validate(): List<ValidationMessage> {
    return when {
      // The comparison is strict, so a code exactly at the limit passes, and the error carries
      // both the code and the limit.
      code.length > FunctionsConstants.CODE_MAX_LENGTH -> listOf(
        error(VALIDATION_FUNCTION_CODE_TOO_LONG, code, FunctionsConstants.CODE_MAX_LENGTH)
      )
      else -> listOf()
    }
  }
}
