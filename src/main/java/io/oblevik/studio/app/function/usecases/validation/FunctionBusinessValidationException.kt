/*
 * Wraps a validation result in a function-specific business validation exception.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class FunctionBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
