/*
 * Same checks as DomainCodeValidation, except that '+' is not listed in the allowed pattern and
 * only '-' is a forbidden first character.
 */
package io.oblevik.studio.app.validation

object FunctionCodeValidation {

    private val CODE_PATTERN = "[a-zA-Z0-9-_.]*".toRegex()
    private val FORBIDDEN_PREFIXES = setOf('-')

    /**
     * The blank check comes first, which keeps first() safe on "".
     */
    fun isInvalidCode(code: String) = code.isBlank() || code.doesNotMatchPattern() || code.startsWithForbiddenChar()

    private fun String.doesNotMatchPattern() = !CODE_PATTERN.matches(this)
    private fun String.startsWithForbiddenChar() = FORBIDDEN_PREFIXES.contains(this.first())

    fun invalidCodeMessageParams(code: String) = arrayOf(code, CODE_PATTERN, FORBIDDEN_PREFIXES)
}
