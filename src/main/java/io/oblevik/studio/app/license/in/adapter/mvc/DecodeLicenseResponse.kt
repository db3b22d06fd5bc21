/*
 * Response shape for a decoded license that mirrors DecodeLicenseResult field for field. from
 * copies each value across by name with no conversion.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.oblevik.studio.app.license.dto.DecodeLicenseResult
import io.oblevik.studio.domain.license.LicenseType

import java.time.LocalDateTime

data class DecodeLicenseResponse(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType
) {
    companion object {
        /**
         * Null validTo, permittedCpuCores or specialConditions pass through as null. No active
         * flag is derived here, because from takes no current time.
         */
        fun from(result: DecodeLicenseResult): DecodeLicenseResponse {
            return DecodeLicenseResponse(
                validFrom = result.validFrom,
                validTo = result.validTo,
                licenseNumber = result.licenseNumber,
                licensee = result.licensee,
                permittedCpuCores = result.permittedCpuCores,
                specialConditions = result.specialConditions,
                type = result.type
            )
        }
    }
}
