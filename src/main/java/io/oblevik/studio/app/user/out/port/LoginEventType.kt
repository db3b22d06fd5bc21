/*
 * Outcomes with which a login attempt can be recorded in CreateLoginEvent.
 */
package io.oblevik.studio.app.user.out.port

enum class LoginEventType {
    SUCCESS, BAD_CREDENTIALS, ACCOUNT_INACTIVE
}
