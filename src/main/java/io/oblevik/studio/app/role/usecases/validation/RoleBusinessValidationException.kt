/*
 * Role-specific business validation failure that passes its ValidationResult straight to
 * BusinessValidationException.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class RoleBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
