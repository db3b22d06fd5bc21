/*
 * Wraps the single login used to look up one user.
 */
package io.oblevik.studio.app.user.dto

data class GetUserQuery(
    val userLogin: String
)
