/*
 * Reports argument codes used more than once, as one error naming all of them.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode.FUNCTION_ARGUMENT_CODES_ARE_NOT_UNIQUE
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class FunctionArgumentCodesAreUnique(
  val codes: List<String>
) : FunctionValidationRule {

  override fun validate(): List<ValidationMessage> {
    // Grouping keeps first-seen order and lists each repeated code once, so ["a", "b", "a", "b",
    // "a"] yields ["a", "b"].
    val duplicates = codes
      .asSequence()
      .groupBy { it }
      .asSequence()
      .filter { it.value.size > 1 }
      .map { it.key }
      .toList()

    return when {
      duplicates.isNotEmpty() -> listOf(error(FUNCTION_ARGUMENT_CODES_ARE_NOT_UNIQUE, duplicates))
      else -> listOf()
    }
  }
}
