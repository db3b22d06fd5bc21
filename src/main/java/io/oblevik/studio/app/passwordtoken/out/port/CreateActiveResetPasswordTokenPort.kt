/*
 * Outbound port handling a CreateActiveResetPasswordTokenEvent and returning a String.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface CreateActiveResetPasswordTokenPort {
    fun handle(event: CreateActiveResetPasswordTokenEvent): String
}
