/*
 * Immutable command holding a single user login, compared by value.
 */
package io.oblevik.studio.app.user.dto

data class DeleteUserCommand(
    val userLogin: String
)
