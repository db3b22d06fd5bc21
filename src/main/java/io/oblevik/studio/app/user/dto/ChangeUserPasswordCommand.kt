/*
 * Immutable pair of a user login and a new password, compared by value.
 */
package io.oblevik.studio.app.user.dto

data class ChangeUserPasswordCommand(
    val userLogin: String,
    val newPassword: String
)
