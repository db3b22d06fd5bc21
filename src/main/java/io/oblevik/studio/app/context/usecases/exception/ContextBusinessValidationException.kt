/*
 * Exception type for context business-validation failures; it passes its validation result
 * unchanged to the shared base exception.
 */
package io.oblevik.studio.app.context.usecases.exception

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class ContextBusinessValidationException(result : ValidationResult) : BusinessValidationException(result)
