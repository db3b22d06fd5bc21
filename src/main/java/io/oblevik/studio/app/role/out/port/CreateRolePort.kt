/*
 * Outbound handler that takes a CreateRoleEvent and returns nothing.
 */
package io.oblevik.studio.app.role.out.port

interface CreateRolePort {
    fun handle(event: CreateRoleEvent)
}
