/*
 * Adapts a content-validator result to the rule interface.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.ValidationStatus

class CorrectContextFileValidationRule(private val content: String) : ValidationRule {

  /**
   * Each returned item becomes an ERROR-status message that keeps its message code and converts
   * its argument list to an array.
   */
  override fun validate(): List<ValidationMessage> =
    ContextContentValidator.validate(content)
      .map { ValidationMessage(ValidationStatus.ERROR, it.messageCode, it.args.toTypedArray()) }
}
