/*
 * Exception type that carries a ValidationResult through the generic business-validation
 * exception.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class ProfileBusinessValidationException(result: ValidationResult) :
        BusinessValidationException(result)
