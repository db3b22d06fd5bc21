/*
 * Adds no members of its own and hands the ValidationResult straight to the
 * BusinessValidationException constructor.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

internal class ImportRegionsValidationException(result: ValidationResult) : BusinessValidationException(result)
