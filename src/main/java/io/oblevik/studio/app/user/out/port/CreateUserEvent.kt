/*
 * Outbound payload for creating a user that mirrors the inbound create command field for field;
 * from copies every field without checking or altering any of them.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.CreateUserCommand
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

data class CreateUserEvent(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String?,
    val initialPasswordStatus: InitialPasswordStatus,
    val roles: Set<String>
) {
    companion object {
        fun from(input: CreateUserCommand): CreateUserEvent =
            CreateUserEvent(
                userLogin = input.userLogin,
                firstName = input.firstName,
                lastName = input.lastName,
                email = input.email,
                password = input.password,
                initialPasswordStatus = input.initialPasswordStatus,
                roles = input.roles
            )
    }
}
