/*
 * Reports a missing JWT secret key, using the caller's message as is with an empty parameter
 * array.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class StudioJwtSecretKeyNotSpecifiedException(message: String) : StudioException(
    message = message,
    messageCode = MessageCode.MISSING_JWT_SECRET_KEY,
    parameters = arrayOf()
)
