/*
 * Outbound hook that receives a user-creation event and returns no created user.
 */
package io.oblevik.studio.app.user.out.port

interface CreateUserPort {
    fun handle(event: CreateUserEvent)
}
