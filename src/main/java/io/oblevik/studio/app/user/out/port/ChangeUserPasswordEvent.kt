/*
 * Carries a login and a new password to the outbound password port; from copies both fields from
 * the inbound command unchanged.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.ChangeUserPasswordCommand

data class ChangeUserPasswordEvent(
    val userLogin: String,
    val newPassword: String
) {
    companion object {
        fun from(input: ChangeUserPasswordCommand): ChangeUserPasswordEvent =
            ChangeUserPasswordEvent(
                userLogin = input.userLogin,
                newPassword = input.newPassword
            )
    }
}
