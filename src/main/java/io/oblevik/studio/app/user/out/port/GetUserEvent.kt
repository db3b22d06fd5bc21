/*
 * Outbound lookup key holding only a login, which from copies from the inbound GetUserQuery.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.GetUserQuery

data class GetUserEvent(
    val userLogin: String
) {
    companion object {
        fun from(input: GetUserQuery): GetUserEvent =
            GetUserEvent(
                userLogin = input.userLogin
            )
    }
}
