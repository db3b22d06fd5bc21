/*
 * Validates uploaded context file content through one rule, CorrectContextFileValidationRule,
 * which is built from the raw content string.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class UploadContextValidator(val content: String) : Validator() {
    override fun rules(): List<ValidationRule> {
        return listOf(CorrectContextFileValidationRule(content))
    }
}
