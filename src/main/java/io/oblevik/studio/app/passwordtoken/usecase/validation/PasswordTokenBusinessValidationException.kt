/*
 * Carries a failed validation result from the password-change check up to callers as an exception.
 */
package io.oblevik.studio.app.passwordtoken.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class PasswordTokenBusinessValidationException(
    result: ValidationResult
): BusinessValidationException(result) {}
