package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * The licence check refused the code; its reason is the cause.
 */
class LicenseNotValidStudioException(throwable: Throwable) : StudioException(
    message = "License code is not valid",
    messageCode = MessageCode.LICENSE_NOT_VALID,
    cause = throwable
)
