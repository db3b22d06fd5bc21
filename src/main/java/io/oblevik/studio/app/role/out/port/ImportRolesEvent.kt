/*
 * Carries imported roles and role-to-right links as flat code records, built from a
 * ReadRolesResult.
 */
package io.oblevik.studio.app.role.out.port

import io.oblevik.studio.app.role.usecases.ReadRolesResult

class ImportRolesEvent(
    val roles: List<Role>,
    val rolesRights: List<RoleRight>
) {

    data class Role(
        val code: String,
        val description: String?,
    )

    data class RoleRight(
        val roleCode: String,
        val rightCode: String,
    )

    companion object {
        /**
         * Maps each source entry one to one and keeps its order; being internal, only code in the
         * same module can call it.
         */
        internal fun from(result: ReadRolesResult): ImportRolesEvent {
            val roles = result.roles.map { Role(it.code, it.description) }
            val rolesRights = result.roleRight.map { RoleRight(it.roleCode, it.rightCode) }
            return ImportRolesEvent(roles, rolesRights)
        }
    }
}
