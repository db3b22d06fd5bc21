/*
 * Outbound handler that takes an UpdateRoleEvent and returns nothing.
 */
package io.oblevik.studio.app.role.out.port

interface UpdateRolePort {
    fun handle(event: UpdateRoleEvent)
}
