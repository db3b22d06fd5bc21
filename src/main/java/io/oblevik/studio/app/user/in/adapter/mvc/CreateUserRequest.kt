/*
 * Describes the input for creating a user, checked by Jakarta validation annotations on the
 * backing fields, and copied into a CreateUserCommand.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.user.dto.CreateUserCommand
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import jakarta.validation.constraints.Email
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern

/**
 * Both name fields must be non-blank and may contain only digits, letters of any script, spaces
 * and hyphens; the password is nullable.
 */
data class CreateUserRequest(
    @field:NotBlank
    val userLogin: String,
    @field:NotBlank
    @field:Pattern(regexp = "[0-9\\p{L} -]+")
    val firstName: String,
    @field:NotBlank
    @field:Pattern(regexp = "[0-9\\p{L} -]+")
    val lastName: String,
    @field:Email
    val email: String,
    val password: String?,
    val initialPasswordStatus: InitialPasswordStatus,
    @field:EachNotBlank
    val roles: Set<String>
) {

    /**
     * Each field is copied unchanged, so a null password and the given initial password status
     * reach the command as received.
     */
    fun toCommand(): CreateUserCommand = CreateUserCommand(
        userLogin = userLogin,
        firstName = firstName,
        lastName = lastName,
        email = email,
        password = password,
        initialPasswordStatus = initialPasswordStatus,
        roles = roles
    )
}
