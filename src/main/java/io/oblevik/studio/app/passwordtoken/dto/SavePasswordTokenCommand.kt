package io.oblevik.studio.app.passwordtoken.dto

/**
 * Asks for a password reset token for the user with this e-mail address.
 */
data class SavePasswordTokenCommand(
        val email: String
)
