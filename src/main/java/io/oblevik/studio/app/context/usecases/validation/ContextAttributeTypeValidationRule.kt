/*
 * Base for context-attribute rules. It gives subclasses type and persistence helpers and a builder
 * for one error message.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.dictionary.Type

abstract class ContextAttributeTypeValidationRule : ValidationRule {

  /**
   * Treats any non-null GMO column name as GMO persistence, including an empty string.
   */
  protected fun ContextTypeAttribute.isGmoPersistence() = this.gmoColumnName != null

  protected fun ContextTypeAttribute.isSimpleType() = Type.isSimpleType(this.type)

  /**
   * Always returns a one-element list holding an error, with the varargs copied into the message's
   * argument array.
   */
  fun createValidationMessages(code: MessageCode, vararg parameters: Any): List<ValidationMessage> {
    return listOf(ValidationMessage.error(code, arrayOf(*parameters)))
  }
}
