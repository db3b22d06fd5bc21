/*
 * Holds a new role's code, its nullable description and a deduplicated set of grant strings.
 */
package io.oblevik.studio.app.role.out.port

data class CreateRoleEvent(
    val code: String,
    val description: String?,
    val grants: Set<String>,
)
