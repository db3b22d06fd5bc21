/*
 * Input for creating a role, with grants held in a set so duplicate entries collapse.
 */
package io.oblevik.studio.app.role.dto

data class CreateRoleCommand(
    val code: String,
    val description: String?,
    val grants: Set<String>,
)
