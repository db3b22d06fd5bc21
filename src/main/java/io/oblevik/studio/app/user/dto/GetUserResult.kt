/*
 * Read-only view of a user, copied field by field from the domain User.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User

data class GetUserResult(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val status: Status,
    val roles: Set<String>,
) {

    companion object {

        /**
         * Passes fields by position, so their order must follow the constructor's parameters.
         */
        fun from(user: User) = GetUserResult(user.userLogin, user.firstName, user.lastName, user.email, user.status, user.roles)
    }
}
