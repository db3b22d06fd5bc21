/*
 * Input for updating a role, carrying its current code alongside newCode, a description and a
 * grant set.
 */
package io.oblevik.studio.app.role.dto

data class UpdateRoleCommand(
    val code: String,
    val newCode: String,
    val description: String?,
    val grants: Set<String>,
)
