/*
 * Reports a duplicate profile code and passes that code as the only parameter for the message
 * code.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ProfileAlreadyExistsException(code: String) : StudioException(
    message = "Profile with code: $code already exists!",
    messageCode = MessageCode.PROFILE_ALREADY_EXISTS,
    parameters = arrayOf(code)
)
