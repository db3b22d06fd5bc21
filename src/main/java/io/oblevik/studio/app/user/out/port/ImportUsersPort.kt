/*
 * Outbound hook that receives a batch of users to import and returns nothing.
 */
package io.oblevik.studio.app.user.out.port

interface ImportUsersPort {
    fun handle(event: ImportUsersEvent)
}
