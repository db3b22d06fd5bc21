/*
 * Command naming, by login, the single user whose cached data is to be invalidated.
 */
package io.oblevik.studio.app.cache.user.dto

data class InvalidateCacheUserCommand(
    val userLogin: String
)
