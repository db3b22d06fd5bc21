/*
 * Carries a reset token together with the new password to store.
 */
package io.oblevik.studio.app.passwordtoken.dto

data class ChangePasswordByTokenCommand(
        val token: String,
        val newPassword: String
)
