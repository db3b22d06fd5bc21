/*
 * Accepts an input level whose type is a built-in type from Type.ALL or one of the given
 * user-defined type names. Any other type yields one UNKNOWN_TYPE error naming the type and the
 * level code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.dictionary.Type

data class InputLevelHasCorrectTypeValidationRule(
  private val inputLevel: InputLevel,
  private val userDefinedTypes: Set<String>
) : ValidationRule {

  override fun validate(): List<ValidationMessage> {
    // With an empty userDefinedTypes set, only the built-in types are allowed.
    return if (Type.ALL.contains(inputLevel.type) || userDefinedTypes.contains(inputLevel.type)) {
      emptyList()
    } else {
      listOf(
        ValidationMessage.error(
          MessageCode.UNKNOWN_TYPE, inputLevel.type, inputLevel.code
        )
      )
    }
  }
}
