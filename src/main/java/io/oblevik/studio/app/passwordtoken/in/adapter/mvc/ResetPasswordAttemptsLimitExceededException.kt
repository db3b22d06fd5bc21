/*
 * Thrown when an email hits its reset-password attempt limit. It puts the email in both the
 * message and a property, with RESET_PASSWORD_LIMIT_EXCEEDED.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ResetPasswordAttemptsLimitExceededException(val email: String) :
    StudioException("Rate limit has been exceeded for $email", MessageCode.RESET_PASSWORD_LIMIT_EXCEEDED)
