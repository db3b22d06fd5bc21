/*
 * Authentication failure that keeps the login whose attempt limit was exceeded.
 */
package io.oblevik.studio.app.security

import org.springframework.security.core.AuthenticationException

class LoginAttemptsLimitExceededException(val login: String) : AuthenticationException(
    "Rate limit has been exceeded for $login"
)
