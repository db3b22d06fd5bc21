/*
 * Keeps the allowed-text patterns for context fields both as constant strings and as compiled
 * Regex objects.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

object ContextTypeConstants {
    const val NAME_PATTERN = "[\\w-]+"
    const val ATTR_NAME_PATTERN = "[\\w-]+"
    /**
     * The lookahead blocks only =, +, - or @ as the first character; later characters may be any
     * letter, number, punctuation, symbol or space separator.
     */
    const val DESCRIPTION_PATTERN = "(?![=+\\-@])[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*"
    const val TYPE_PATTERN = "[\\w-]+"

    val NAME_REGEX = Regex(NAME_PATTERN)
    val ATTR_NAME_REGEX = Regex(ATTR_NAME_PATTERN)
    val DESCRIPTION_REGEX = Regex(DESCRIPTION_PATTERN)
    val TYPE_REGEX = Regex(TYPE_PATTERN)
}
