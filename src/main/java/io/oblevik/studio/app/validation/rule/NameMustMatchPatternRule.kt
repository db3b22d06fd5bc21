/*
 * Checks a name against an allowed character pattern and a set of forbidden first characters. If
 * either check fails, it returns one error carrying the name, the pattern and the quoted prefixes;
 * otherwise it returns no messages.
 */
package io.oblevik.studio.app.validation.rule

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.StringListTransformer
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class NameMustMatchPatternRule(
    private val description: String
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        val nameDoesNotMatchPattern = !NAME_REGEX.matches(description)
        // This check is needed on its own because =, +, - and @ are all accepted by NAME_REGEX.
        val nameStartsWithForbiddenPrefix = FORBIDDEN_PREFIXES.any { description.startsWith(it) }

        return if (nameDoesNotMatchPattern || nameStartsWithForbiddenPrefix) {
            listOf(
                ValidationMessage.error(
                    MessageCode.INVALID_DESCRIPTION,
                    description,
                    NAME_REGEX.toString(),
                    FORBIDDEN_PREFIXES.joinToString(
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
         * Uses the same classes as the description pattern but leaves out CR and LF, so any line
         * break makes the name invalid; an empty name still matches.
         */
        private val NAME_REGEX = Regex("[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*")

        private val FORBIDDEN_PREFIXES = setOf("=", "+", "-", "@")
    }

}
