/*
 * Event whose only field is the login of the one user targeted.
 */
package io.oblevik.studio.app.cache.user.out.port

data class InvalidateCacheUserEvent(
    val userLogin: String,
)
