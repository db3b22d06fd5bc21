/*
 * Outbound port that takes a SetPasswordTokenActiveEvent and returns nothing.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface SetPasswordTokenActivePort {
    fun handle(event: SetPasswordTokenActiveEvent)
}
