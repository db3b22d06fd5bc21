package io.oblevik.studio.app.passwordtoken.out.port

/**
 * The token is created for the user with this e-mail address.
 */
data class SavePasswordTokenEvent(val email: String)
