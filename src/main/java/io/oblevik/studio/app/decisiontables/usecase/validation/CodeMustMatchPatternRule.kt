/*
 * Checks a decision table code against two conditions: the whole code must match the character
 * pattern, and it must not start with any forbidden prefix. Failing either produces a single
 * error, and passing both produces an empty list.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.StringListTransformer
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error
import io.oblevik.studio.app.validation.ValidationRule

private val CODE_PATTERN = Regex("[a-zA-Z-_0-9.]*")

/**
 * These prefixes are tested separately from the pattern because a code can match the pattern and
 * still begin with one of them.
 */
private val FORBIDDEN_PREFIXES = setOf("=", "+", "-", "@")

internal data class CodeMustMatchPatternRule(val code: String) : ValidationRule {

    override fun validate(): List<ValidationMessage> {

        val codeDoesNotMatchPattern = !CODE_PATTERN.matches(code)
        val codeStartsWithForbiddenPrefix = FORBIDDEN_PREFIXES.any { code.startsWith(it) }

        // Both failures share one error carrying the offending code, the pattern text and the
        // quoted prefix list, so the message shows every constraint at once.
        return if (codeDoesNotMatchPattern || codeStartsWithForbiddenPrefix) {
            listOf(
                error(
                    MessageCode.DECISION_TABLE_INVALID_CODE,
                    code,
                    CODE_PATTERN.toString(),
                    FORBIDDEN_PREFIXES.joinToString(transform = StringListTransformer.surroundQuotationMarksWithPrefix())
                )
            )
        } else {
            emptyList()
        }
    }

}
