/*
 * Outbound handler that takes an ImportRolesEvent and returns nothing.
 */
package io.oblevik.studio.app.role.out.port

interface ImportRolesPort {
    fun handle(event: ImportRolesEvent)
}
