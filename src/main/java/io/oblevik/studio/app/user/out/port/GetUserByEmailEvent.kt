package io.oblevik.studio.app.user.out.port

/**
 * The e-mail address is the only lookup key.
 */
data class GetUserByEmailEvent(
    val email: String
)
