/*
 * Identifies the role to delete by its code, with no other fields.
 */
package io.oblevik.studio.app.role.dto

data class DeleteRoleCommand(
    val code: String
)
