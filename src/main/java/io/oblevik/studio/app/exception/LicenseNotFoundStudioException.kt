/*
 * A resource-not-found error for a licence number, which is passed as the message's only
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class LicenseNotFoundStudioException(licenseNumber: String) : StudioResourceNotFoundException(
    "License with number: $licenseNumber not found!",
    MessageCode.LICENSE_NOT_FOUND,
    arrayOf(licenseNumber)
)
