/*
 * Domain-specific exception that carries a validation result and passes it unchanged to the
 * general business validation exception.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class DomainBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
