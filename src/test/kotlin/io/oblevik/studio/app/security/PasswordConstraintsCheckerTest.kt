/*
 * Runs PasswordConstraintsChecker, built with a minimum length of 10, on passwords that each break
 * one rule and on the 72-character upper bound.
 */
package io.oblevik.studio.app.security

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource

class PasswordConstraintsCheckerTest {
    private val checker = PasswordConstraintsChecker(PasswordConstraintsProperties(minLength = 10))

    @ParameterizedTest
    @CsvSource(
        "Abcdef1!gh, true",
        "Abcde1!gh, false", // shorter than min-length
        "abcdef1!gh, false", // no upper-case letter
        "ABCDEF1!GH, false", // no lower-case letter
        "Abcdefg!hi, false", // no digit
        "Abcdef12gh, false", // no special character
        "Abccc1!ghij, false", // a character three times in a row
    )
    fun `checks length, letter cases, digit, special character and repeats`(password: String, valid: Boolean) {
        assertThat(checker.check(password)).isEqualTo(valid)
    }

    @ParameterizedTest
    @CsvSource("72, true", "73, false")
    fun `allows at most 72 characters`(length: Int, valid: Boolean) {
        // "xy" alternates, so no character repeats three times in a row; for 72, "xy" repeated 72
        // times is 144 characters, take(68) keeps 68, and the four-character prefix makes 72,
        // while 73 gives 4 + 69 = 73.
        val password = "Ab1!" + "xy".repeat(length).take(length - 4)
        assertThat(checker.check(password)).isEqualTo(valid)
    }
}
