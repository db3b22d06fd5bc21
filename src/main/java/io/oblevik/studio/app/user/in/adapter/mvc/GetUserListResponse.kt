/*
 * Turns a user-list result into one flat response item per user, using the domain user status
 * rather than the common status type.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.user.dto.GetUserListResult
import io.oblevik.studio.domain.user.Status
import java.time.LocalDateTime

data class GetUserListResponse(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val status: Status,
    val roles: Set<String>,
    val createdDate: LocalDateTime
) {

    companion object {

        /**
         * Keeps the order of the result's list, and an empty result list yields an empty response
         * list.
         */
        fun from(result: GetUserListResult): List<GetUserListResponse> = result.list.map {
            GetUserListResponse(
                userLogin = it.userLogin,
                firstName = it.firstName,
                lastName = it.lastName,
                email = it.email,
                status = it.status,
                roles = it.roles,
                createdDate = it.createdDate
            )
        }
    }
}
