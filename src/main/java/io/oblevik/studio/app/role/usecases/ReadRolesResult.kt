/*
 * Holds what is read from a roles workbook: roles, plus pairs of role code and right code.
 */
package io.oblevik.studio.app.role.usecases

data class ReadRolesResult(
    val roles: List<Role>,
    val roleRight: List<RoleRight>
) {
    data class Role(
        val code: String,
        val description: String?,
    )

    data class RoleRight(
        val roleCode: String,
        val rightCode: String
    )
}
