/*
 * Outbound hook that accepts a login-attempt record and returns nothing.
 */
package io.oblevik.studio.app.user.out.port

interface CreateLoginEventPort {
    fun handle(event: CreateLoginEvent)
}
