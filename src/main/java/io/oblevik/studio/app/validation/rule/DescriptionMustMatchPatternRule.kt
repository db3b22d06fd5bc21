/*
 * Checks a description against an allowed character pattern and a set of forbidden first
 * characters. If either check fails, it returns one INVALID_DESCRIPTION error carrying the text,
 * the pattern and the quoted prefixes; otherwise it returns no messages.
 */
package io.oblevik.studio.app.validation.rule

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.StringListTransformer
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class DescriptionMustMatchPatternRule(
    private val description: String
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        // Any character outside the classes fails the match; for example, a tab is not in \p{Zs}.
        val descriptionDoesNotMatchPattern = !DESCRIPTION_REGEX.matches(description)
        // This check is separate from the pattern because =, +, - and @ are symbols or punctuation
        // that the pattern accepts.
        val descriptionStartsWithForbiddenPrefix = FORBIDDEN_PREFIXES.any { description.startsWith(it) }

        return if (descriptionDoesNotMatchPattern || descriptionStartsWithForbiddenPrefix) {
            listOf(
                ValidationMessage.error(
                    MessageCode.INVALID_DESCRIPTION,
                    description, DESCRIPTION_REGEX.toString(), FORBIDDEN_PREFIXES.joinToString(
                        transform = StringListTransformer.surroundQuotationMarksWithPrefix()
                    )
                )
            )
        } else {
            emptyList()
        }
    }

    companion object {
        /**
         * Accepts letters, digits, punctuation, symbols, space separators, CR and LF in any
         * amount, so an empty description matches.
         */
        private val DESCRIPTION_REGEX = Regex("[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}\r\n]*")
        private val FORBIDDEN_PREFIXES = setOf("=", "+", "-", "@")
    }

}
