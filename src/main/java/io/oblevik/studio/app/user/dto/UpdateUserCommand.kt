/*
 * Finds the user by userLogin and carries replacement values, including newUserLogin.
 */
package io.oblevik.studio.app.user.dto

data class UpdateUserCommand(
    val userLogin: String,
    val newUserLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val roles: Set<String>
)
