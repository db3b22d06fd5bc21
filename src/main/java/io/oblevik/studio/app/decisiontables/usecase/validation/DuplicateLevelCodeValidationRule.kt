/*
 * Reports every level code that appears more than once in the list, as a single error.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class DuplicateLevelCodeValidationRule(
  private val codes: List<String>
) : ValidationRule {

  override fun validate(): List<ValidationMessage> {
    // Grouping keeps first-seen order, so [a, b, a, c, b] gives [a, b], with each code listed once
    // however often it repeats.
    val duplicates = codes.asSequence()
      .groupBy { it }
      .filter { it.value.size > 1 }
      .map { it.key }

    return if (duplicates.isNotEmpty()) {
      // All duplicates are joined into one message argument, for example "a, b".
      listOf(
        ValidationMessage.error(
          MessageCode.DECISION_TABLE_DUPLICATE_LEVEL_CODES, duplicates.joinToString(", ")
        )
      )
    } else {
      // An empty or duplicate-free list yields no messages.
      emptyList()
    }
  }
}
