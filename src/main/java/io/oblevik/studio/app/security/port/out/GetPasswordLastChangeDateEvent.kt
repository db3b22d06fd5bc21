/*
 * Identifies, by login, the user whose last password change is requested.
 */
package io.oblevik.studio.app.security.port.out

data class GetPasswordLastChangeDateEvent(
    val userLogin: String
)
