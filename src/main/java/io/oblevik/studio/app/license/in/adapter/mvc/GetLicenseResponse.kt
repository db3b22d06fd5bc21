/*
 * Carries one entry of the license-list response, copying every field of the use-case result one
 * to one; the controller passes the companion from as a function reference to convert a whole
 * list.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.oblevik.studio.app.license.dto.GetLicenseResult
import io.oblevik.studio.domain.license.LicenseType
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetLicenseResponse(
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validFrom: LocalDateTime,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validTo: LocalDateTime?,
        val active: Boolean,
        val licenseNumber: String,
        val licensee: String,
        val permittedCpuCores: Int?,
        val specialConditions: String?,
        val type: LicenseType,
) {
    companion object {
        /**
         * The nullable fields validTo, permittedCpuCores and specialConditions pass through as
         * null, with no defaults filled in.
         */
        fun from(result: GetLicenseResult) = GetLicenseResponse(
                validFrom = result.validFrom,
                validTo = result.validTo,
                active = result.active,
                licenseNumber = result.licenseNumber,
                licensee = result.licensee,
                permittedCpuCores = result.permittedCpuCores,
                specialConditions = result.specialConditions,
                type = result.type,
        )
    }
}
