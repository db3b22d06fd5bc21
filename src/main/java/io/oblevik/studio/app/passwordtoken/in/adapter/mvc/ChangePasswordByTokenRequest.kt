/*
 * Carries the set-password request body. Both fields must be non-blank, and toCommand copies them
 * unchanged into the use-case command.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenCommand
import jakarta.validation.constraints.NotBlank

data class ChangePasswordByTokenRequest(
    @field:NotBlank
    val token: String,
    @field:NotBlank
    val newPassword: String
) {
    fun toCommand(): ChangePasswordByTokenCommand = ChangePasswordByTokenCommand(token, newPassword)
}
