/*
 * Carries a failed user ValidationResult through the BusinessValidationException base class.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class UserBusinessValidationException(result: ValidationResult) :
    BusinessValidationException(result)
