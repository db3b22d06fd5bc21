/*
 * Marker interface for domain-type rules; it restates validate() from the general rule without
 * adding members.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

interface DomainValidationRule : ValidationRule {
  override fun validate(): List<ValidationMessage>
}
