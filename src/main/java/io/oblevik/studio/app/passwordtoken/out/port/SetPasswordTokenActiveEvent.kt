/*
 * Event carrying a single token string for SetPasswordTokenActivePort.
 */
package io.oblevik.studio.app.passwordtoken.out.port

data class SetPasswordTokenActiveEvent(val token: String)
