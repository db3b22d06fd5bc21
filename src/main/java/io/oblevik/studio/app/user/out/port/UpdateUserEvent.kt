/*
 * Carries a user update from the use case layer to the outgoing update port, and can be built
 * straight from an UpdateUserCommand.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.UpdateUserCommand

data class UpdateUserEvent(
    val userLogin: String,
    val newUserLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val roles: Set<String>
) {
    companion object {
        /**
         * Copies all six fields unchanged, so a field added to the command is not carried unless
         * it is also added here.
         */
        fun from(input: UpdateUserCommand) = UpdateUserEvent(
            userLogin = input.userLogin,
            newUserLogin = input.newUserLogin,
            firstName = input.firstName,
            lastName = input.lastName,
            email = input.email,
            roles = input.roles
        )
    }
}
