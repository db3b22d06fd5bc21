// Stand-in for the rule engine's BetweenMatcherTokenSeparator (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.matchers

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder

/**
 * Splits the value of a between matcher, such as "1 - 5", "-5--3" or "2020-01-01 - 2020-12-31",
 * into its lower and upper bound.
 */
class BetweenMatcherTokenSeparator {

    data class Range(val lower: String, val upper: String)

    /**
     * Any '-' may separate the bounds except a leading one, which is the sign of the lower bound
     * unless whitespace follows it ("- 5" has an open lower bound). Of these, the first is taken
     * that is, in this order of preference: surrounded by whitespace with both bounds decoding
     * with [type]; with both bounds decoding. Failing that, a value that decodes as a whole is one
     * point (lower = upper); then the first '-' surrounded by whitespace, then the first '-' at
     * all; a value with no '-' is one point. A blank bound (an open end) counts as decoding, but
     * not both; a null [type] decodes everything. Both bounds are trimmed.
     */
    fun separate(value: String, type: Type<out ValueHolder>?): Range {
        val text = value.trim()
        val splits = text.indices
            .filter { isSeparator(text, it) }
            .map { Split(Range(text.substring(0, it).trim(), text.substring(it + 1).trim()), isSpaced(text, it)) }
            .filter { it.range.lower.isNotEmpty() || it.range.upper.isNotEmpty() }

        fun decodes(range: Range) = decodesOrBlank(range.lower, type) && decodesOrBlank(range.upper, type)

        return splits.firstOrNull { it.spaced && decodes(it.range) }?.range
            ?: splits.firstOrNull { decodes(it.range) }?.range
            ?: Range(text, text).takeIf { type == null || type.canDecode(text) }
            ?: splits.firstOrNull { it.spaced }?.range
            ?: splits.firstOrNull()?.range
            ?: Range(text, text)
    }

    private class Split(val range: Range, val spaced: Boolean)

    private fun isSeparator(text: String, index: Int): Boolean =
        text[index] == SEPARATOR && (index > 0 || text.getOrNull(1)?.isWhitespace() == true)

    private fun isSpaced(text: String, index: Int): Boolean =
        text.getOrNull(index - 1)?.isWhitespace() != false && text.getOrNull(index + 1)?.isWhitespace() != false

    private fun decodesOrBlank(bound: String, type: Type<out ValueHolder>?): Boolean =
        bound.isEmpty() || type == null || type.canDecode(bound)

    private companion object {
        const val SEPARATOR = '-'
    }
}
