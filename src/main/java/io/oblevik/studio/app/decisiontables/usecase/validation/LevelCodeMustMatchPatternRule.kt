/*
 * Checks one level code against a regex of allowed characters and a set of forbidden leading
 * characters. It returns a single error message when either check fails and an empty list when
 * both pass.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.StringListTransformer
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

/**
 * matches() below tests the whole code against this pattern, and the trailing * lets an empty code
 * pass.
 */
private val LEVEL_CODE_PATTERN = "[a-zA-Z-_0-9]*".toRegex()
private val FORBIDDEN_PREFIXES: Set<String> = setOf("=", "+", "-", "@")

data class LevelCodeMustMatchPatternRule(val code: String) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        val codeDoesNotMatchPattern = !LEVEL_CODE_PATTERN.matches(code)
        // This runs apart from the pattern, so a code made only of allowed characters still fails
        // if it begins with one of these.
        val codeStartsWithForbiddenPrefix = FORBIDDEN_PREFIXES.any { code.startsWith(it) }

        // The message carries the code, the pattern text and the quoted prefixes, so the user sees
        // what is allowed.
        return if (codeDoesNotMatchPattern || codeStartsWithForbiddenPrefix)
            listOf(
                ValidationMessage.error(
                    MessageCode.DECISION_TABLE_INVALID_CODE,
                    code,
                    LEVEL_CODE_PATTERN.toString(),
                    FORBIDDEN_PREFIXES.joinToString(transform = StringListTransformer.surroundQuotationMarksWithPrefix())
                )
            )
        else emptyList()
    }
}
