/*
 * Not-found error for the current license, built with positional arguments and no parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CurrentLicenseNotFoundStudioException : StudioResourceNotFoundException(
        "No license found",
        MessageCode.DIAGNOSTIC_CURRENT_LICENSE_NOT_FOUND
    )
