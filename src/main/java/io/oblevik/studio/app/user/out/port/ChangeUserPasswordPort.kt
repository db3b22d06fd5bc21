/*
 * Outbound hook that receives a password-change event and returns nothing.
 */
package io.oblevik.studio.app.user.out.port

interface ChangeUserPasswordPort {
    fun handle(event: ChangeUserPasswordEvent)
}
