/*
 * Copies a user lookup result field by field into the response body; email stays nullable and
 * roles pass through as given.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.user.dto.GetUserResult
import io.oblevik.studio.domain.user.Status

data class GetUserResponse(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val status: Status,
    val roles: Set<String>,
) {
    companion object {
        /**
         * Positional arguments must keep the constructor's order.
         */
        fun from(result: GetUserResult) = GetUserResponse(
            result.userLogin,
            result.firstName,
            result.lastName,
            result.email,
            result.status,
            result.roles
        )
    }
}
