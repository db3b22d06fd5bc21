/*
 * Wraps a ValidationResult for the test case conversion flow, handing it straight to
 * BusinessValidationException.
 */
package io.oblevik.studio.app.testpackage.usecases.convert

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class ConvertTestCaseBusinessValidationException(result: ValidationResult): BusinessValidationException(result) {
}
