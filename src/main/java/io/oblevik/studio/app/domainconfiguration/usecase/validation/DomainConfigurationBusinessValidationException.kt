/*
 * Domain configuration subtype of BusinessValidationException that passes the failed result
 * straight to its base class.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class DomainConfigurationBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
