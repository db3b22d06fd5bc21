/*
 * Identifies, by login alone, the user that an outbound delete removes.
 */
package io.oblevik.studio.app.user.out.port

data class DeleteUserEvent(
    val userLogin: String
)
