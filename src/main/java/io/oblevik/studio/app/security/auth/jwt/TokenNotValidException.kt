package io.oblevik.studio.app.security.auth.jwt

import io.oblevik.common.exception.OblevikException

/**
 * The message may be null and is passed unchanged to OblevikException.
 */
class TokenNotValidException(message: String?): OblevikException(message)
