/*
 * Flattens domain Role objects into a response list, with one entry per role in input order and
 * each role's grants reduced to their code strings.
 */
package io.oblevik.studio.app.role.dto

import io.oblevik.studio.domain.role.Role
import java.time.LocalDateTime

class GetRoleListResult(
    val list: List<GetRoleResult>
) {
    class GetRoleResult(
        val code: String,
        val description: String?,
        val createDate: LocalDateTime,
        val grants: List<String>
    )

    companion object {
        /**
         * An empty role list yields a result with an empty list.
         */
        fun from(list: List<Role>) = GetRoleListResult(
            list
                .map { role ->
                    GetRoleResult(
                        role.code,
                        role.description,
                        role.createDate,
                        role.grants.map { it.code }
                    )
                }
        )
    }
}
