/*
 * Checks a password against length, character-class and repetition rules and returns true only if
 * all of them pass. The minimum length comes from properties, and the maximum is fixed at 72.
 */
package io.oblevik.studio.app.security

import kotlin.text.Regex

class PasswordConstraintsChecker(private val properties: PasswordConstraintsProperties) {

    companion object {

        private const val MAX_CHAR_REPEATS_IN_A_ROW = 2
        /**
         * Matches a non-control character followed by two copies of itself, so "aaa" fails while
         * "aa" passes.
         */
        private val REPEATED_CHARACTER_RULE = Regex(
            "([^\\x00-\\x1F])\\1{$MAX_CHAR_REPEATS_IN_A_ROW}"
        )

        const val MAX_PASSWORD_LENGTH = 72;
    }

    /**
     * Boolean.and does not short-circuit, so every rule is evaluated even after an earlier one
     * fails.
     */
    fun check(password: CharSequence) =
        validLength(password)
            .and(anyUpperCased(password))
            .and(anyLowerCased(password))
            .and(anyDigit(password))
            .and(anySpecialCharacter(password))
            .and(noneRepeats(password))

    private fun validLength(password: CharSequence) =
        properties.minLength <= password.length && password.length <= MAX_PASSWORD_LENGTH

    private fun anyUpperCased(password: CharSequence) =
        password.filter { it.isLetter() }.any { it.isUpperCase() }

    private fun anyLowerCased(password: CharSequence) =
        password.filter { it.isLetter() }.any { it.isLowerCase() }

    private fun anyDigit(password: CharSequence) =
        password.any { it.isDigit() }

    /**
     * Spaces and punctuation count as special characters here.
     */
    private fun anySpecialCharacter(password: CharSequence) =
        password.any { !it.isLetterOrDigit() }

    private fun noneRepeats(password: CharSequence) =
        !password.contains(REPEATED_CHARACTER_RULE)
}
