/*
 * Converts a current-license result into the web response body by copying each field one to one,
 * with no change of values. The companion from is the only way this file builds the response. The
 * two timestamps are declared to the OpenAPI schema as strings with a sample value, while the
 * other fields keep their own types.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseResult
import io.oblevik.studio.domain.license.LicenseType
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetCurrentLicenseResponse(
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val validFrom: LocalDateTime,

    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val validTo: LocalDateTime?,
    val active: Boolean,
    val licensee: String,
    val licenseNumber: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType
) {
    companion object {
        fun from(
            result: GetCurrentLicenseResult
        ): GetCurrentLicenseResponse =
            GetCurrentLicenseResponse(
                validFrom = result.validFrom,
                validTo = result.validTo,
                active = result.active,
                licensee = result.licensee,
                licenseNumber = result.licenseNumber,
                permittedCpuCores = result.permittedCpuCores,
                specialConditions = result.specialConditions,
                type = result.type
            )
    }
}
