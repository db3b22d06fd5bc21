/*
 * Binds the password policy's minimum length from configuration and refuses to build when the
 * value falls outside the allowed range.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.security.password.policy")
data class PasswordConstraintsProperties(val minLength: Int) {
    init {
        // A failing require throws IllegalArgumentException, so binding fails.
        require(minLength >= MIN_LENGTH) { "min-length cannot be less than $MIN_LENGTH" }
        require(minLength <= PasswordConstraintsChecker.MAX_PASSWORD_LENGTH) { "min-length cannot be greater than 72" }
    }

    companion object {
        private const val MIN_LENGTH = 10
    }
}
