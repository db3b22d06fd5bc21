package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

/**
 * Thrown when a business validation exception occurred while processing the use-case.
 */
class DecisionTableBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
