/*
 * Rejects domain codes that are blank, contain characters outside CODE_PATTERN, or start with '+'
 * or '-'.
 */
package io.oblevik.studio.app.validation

object DomainCodeValidation {

    private val CODE_PATTERN = "[a-zA-Z0-9-+_.]*".toRegex()
    private val FORBIDDEN_PREFIXES = setOf('+', '-')

    /**
     * isBlank runs first, so first() is never called on an empty string. For example "a b" fails
     * the pattern and "my.code_1" is valid.
     */
    fun isInvalidCode(code: String) = code.isBlank() || code.doesNotMatchPattern() || code.startsWithForbiddenChar()

    private fun String.doesNotMatchPattern() = !CODE_PATTERN.matches(this)
    private fun String.startsWithForbiddenChar() = FORBIDDEN_PREFIXES.contains(this.first())

    /**
     * Passes the code, pattern and forbidden prefixes, in that order, as message parameters.
     */
    fun invalidCodeMessageParams(code: String) = arrayOf(code, CODE_PATTERN, FORBIDDEN_PREFIXES)
}
