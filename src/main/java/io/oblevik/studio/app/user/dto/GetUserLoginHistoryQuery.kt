/*
 * Immutable query holding a single user login, compared by value.
 */
package io.oblevik.studio.app.user.dto

data class GetUserLoginHistoryQuery(
    val userLogin: String
)
