/*
 * Carries the username and password submitted for a login attempt.
 */
package io.oblevik.studio.app.security.vo

data class UserLoginRequest(
    val username: String,
    val password: String
);
