/*
 * Exception raised for failed region business validation, carrying its ValidationResult to the
 * base class.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class RegionBusinessValidationException(result: ValidationResult) :
    BusinessValidationException(result)
