/*
 * Carries only the license number from a delete command to the outbound delete port.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.app.license.dto.DeleteLicenseCommand

data class DeleteLicenseEvent(
    val licenseNumber: String,
) {
    companion object {
        fun from(command: DeleteLicenseCommand): DeleteLicenseEvent =
            DeleteLicenseEvent(licenseNumber = command.licenseNumber)
    }
}
