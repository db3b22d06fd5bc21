/*
 * The two ways a new user's first password is set.
 */
package io.oblevik.studio.domain.user.vo

/**
 * How a new user gets a first password: typed in by the administrator, or set by the user through
 * an account activation mail.
 */
enum class InitialPasswordStatus {
    TYPE_PASSWORD,
    SEND_ACTIVATION_EMAIL,
}
