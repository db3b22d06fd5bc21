/*
 * Passes a ValidationResult straight to BusinessValidationException, adding no message code or
 * parameters of its own.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class IncorrectExcelMarkException(
    result: ValidationResult
) : BusinessValidationException(result)
