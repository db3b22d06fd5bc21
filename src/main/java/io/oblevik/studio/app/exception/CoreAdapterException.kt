/*
 * Passes a caller-chosen message and message code straight to StudioException, without parameters
 * or cause.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CoreAdapterException(
    message: String,
    messageCode: MessageCode
) : StudioException(
    message = message,
    messageCode = messageCode
)
