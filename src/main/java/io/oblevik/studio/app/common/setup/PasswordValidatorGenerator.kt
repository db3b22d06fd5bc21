/*
 * Produces random 16-character passwords for admin setup, each with at least one uppercase letter,
 * one lowercase letter and one digit, using Passay character rules.
 */
package io.oblevik.studio.app.common.setup

import org.passay.CharacterRule
import org.passay.EnglishCharacterData
import org.passay.PasswordGenerator

object PasswordValidatorGenerator {
    private val generationRules = listOf(
        CharacterRule(EnglishCharacterData.UpperCase, 1),
        CharacterRule(EnglishCharacterData.LowerCase, 1),
        CharacterRule(EnglishCharacterData.Digit, 1),
    )
    private const val PASSWORD_LENGTH = 16

    fun generate(): String = PasswordGenerator().generatePassword(PASSWORD_LENGTH, generationRules)
}
