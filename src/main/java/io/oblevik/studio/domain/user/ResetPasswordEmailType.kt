/*
 * Chooses which mail is sent with a password token.
 */
package io.oblevik.studio.domain.user

/**
 * Which mail a password token is sent with: the first one of a new account, or a reset.
 */
enum class ResetPasswordEmailType {
    ACTIVATE_ACCOUNT,
    RESET_PASSWORD,
}
