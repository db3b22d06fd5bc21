/*
 * Outbound handler that takes a DeleteRoleEvent and returns nothing.
 */
package io.oblevik.studio.app.role.out.port

interface DeleteRolePort {
    fun handle(event: DeleteRoleEvent)
}
