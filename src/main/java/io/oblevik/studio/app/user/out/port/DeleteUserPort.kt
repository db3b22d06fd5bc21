/*
 * Outbound hook that receives a delete event and returns nothing.
 */
package io.oblevik.studio.app.user.out.port

interface DeleteUserPort {
    fun handle(event: DeleteUserEvent)
}
