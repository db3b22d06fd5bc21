/*
 * Reports a license that is already activated, wrapping the underlying throwable as the cause
 * without parameters, so parameters stays null.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class LicenseAlreadyActivatedException(throwable: Throwable) : StudioException(
    message = "License already activated",
    messageCode = MessageCode.LICENSE_ALREADY_ACTIVATED,
    cause = throwable
)
