/*
 * Raised on an attempt to remove oneself; it takes no arguments and passes no parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CannotDeleteYourselfException : StudioException(
    message = "You cannot remove yourself!",
    messageCode = MessageCode.CANNOT_REMOVE_YOURSELF
)
