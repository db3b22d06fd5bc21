/*
 * Blocks access when the license is not active; it carries only a message code and leaves
 * parameters null.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class LicenseNotActiveException : StudioException(
    message = "License is not active — access to Studio is blocked",
    messageCode = MessageCode.LICENSE_NOT_ACTIVE
)
