/*
 * Carries only the license code from a create command to the outbound create port.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.app.license.dto.CreateLicenseCommand

data class CreateLicenseEvent(
    val licenseCode: String,
) {
    companion object {
        fun from(command: CreateLicenseCommand): CreateLicenseEvent =
            CreateLicenseEvent(
                licenseCode = command.licenseCode,
            )
    }
}
