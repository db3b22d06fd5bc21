/*
 * Pairs each token-generation authentication type with its string value.
 */
package io.oblevik.studio.app.security

enum class TokenGenerationAuthenticationType(val value: String) {
    USERNAME_AND_PASSWORD("username-and-password"),
    ACTIVE_DIRECTORY("active-directory");
}
