/*
 * Exception carrying a ValidationResult from tag import validation, passed unchanged to
 * BusinessValidationException.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class ImportTagValidationException(result: ValidationResult) :
		BusinessValidationException(result)
