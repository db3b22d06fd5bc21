/*
 * Holds the one-hour token lifetime that the cleanup job subtracts from the current time.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

object PasswordTokenConstants {
    const val TOKEN_VALIDITY_IN_HOURS = 1L
}
