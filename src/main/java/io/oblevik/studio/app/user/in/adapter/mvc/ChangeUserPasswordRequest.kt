/*
 * Holds a non-blank new password from the request and pairs it with a separately supplied login to
 * build a password-change command.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.user.dto.ChangeUserPasswordCommand
import jakarta.validation.constraints.NotBlank

data class ChangeUserPasswordRequest(
    @field:NotBlank
    val newPassword: String
) {

    fun toCommand(userLogin: String): ChangeUserPasswordCommand = ChangeUserPasswordCommand(
        userLogin = userLogin,
        newPassword = newPassword
    )
}
