/*
 * Validated request body for a user update; toCommand joins it with the caller's login to form the
 * service command.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.user.dto.UpdateUserCommand
import jakarta.validation.constraints.Email
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

/**
 * Names accept only digits, letters of any script, spaces and hyphens; email is checked only for
 * format, and each role must be non-blank.
 */
data class UpdateUserRequest(
    @field:NotBlank
    @field:Size(max = 200)
    val userLogin: String,
    @field:NotBlank
    @field:Size(max = UsersConstants.FIRSTNAME_MAX_LENGTH)
    @field:Pattern(regexp = "[0-9\\p{L} -]+")
    val firstName: String,
    @field:NotBlank
    @field:Size(max = UsersConstants.LASTNAME_MAX_LENGTH)
    @field:Pattern(regexp = "[0-9\\p{L} -]+")
    val lastName: String,
    @field:Email
    val email: String,
    @field:EachNotBlank
    val roles: Set<String>
) {
    /**
     * The caller's login goes first, before the target userLogin.
     */
    fun toCommand(currentUserLogin: String) = UpdateUserCommand(
        currentUserLogin,
        userLogin,
        firstName,
        lastName,
        email,
        roles
    )
}
