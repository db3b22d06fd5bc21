package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * The token is unknown, not active yet, or older than its lifetime.
 */
class InvalidResetPasswordTokenStudioException : StudioException(
    "Password token is invalid or expired",
    MessageCode.INVALID_RESET_PASSWORD_TOKEN
)
