/*
 * Records one login attempt for a user together with its outcome.
 */
package io.oblevik.studio.app.user.out.port

data class CreateLoginEvent(
    val userLogin: String,
    val type: LoginEventType
)
