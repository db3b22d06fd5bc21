/*
 * Outbound port handling a password change event and returning a String.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface ChangePasswordByTokenPort {
    fun handle(event: ChangePasswordByTokenEvent): String
}
