/*
 * Holds the existing code and a replacement code, with a description and a grant set.
 */
package io.oblevik.studio.app.role.out.port

data class UpdateRoleEvent(
    val code: String,
    val newCode: String,
    val description: String?,
    val grants: Set<String>
)
