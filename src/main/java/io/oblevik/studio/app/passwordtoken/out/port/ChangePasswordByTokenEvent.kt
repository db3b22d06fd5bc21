/*
 * Carries a token and new password to ChangePasswordByTokenPort. from copies both fields unchanged
 * from the command.
 */
package io.oblevik.studio.app.passwordtoken.out.port

import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenCommand

data class ChangePasswordByTokenEvent(val token: String, val newPassword: String) {
    companion object {
        fun from(command: ChangePasswordByTokenCommand): ChangePasswordByTokenEvent {
            return ChangePasswordByTokenEvent(token = command.token, newPassword = command.newPassword)
        }
    }
}
