/*
 * Turns domain User objects into flat read rows, one row per user. The from factory copies login,
 * names, email, status, roles and created date into each nested GetUserResult.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User
import java.time.LocalDateTime

data class GetUserListResult(
    val list: List<GetUserResult>
) {

    data class GetUserResult(
        val userLogin: String,
        val firstName: String,
        val lastName: String,
        val email: String?,
        val status: Status,
        val roles: Set<String>,
        val createdDate: LocalDateTime
    )

    companion object {
        /**
         * Output order matches input order; an empty input list gives a result wrapping an empty
         * list.
         */
        fun from(list: List<User>): GetUserListResult {
            return GetUserListResult(
                list.map {
                    GetUserResult(
                        it.userLogin,
                        it.firstName,
                        it.lastName,
                        it.email,
                        it.status,
                        it.roles,
                        it.createdDate
                    )
                }
            )
        }
    }
}
