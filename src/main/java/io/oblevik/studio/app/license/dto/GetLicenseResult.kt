/*
 * Builds a read-side view of a License plus whether it is in force at a given moment. from copies
 * every license field across as is, and it takes the caller's now so that the active flag can be
 * derived without reading the clock here.
 */
package io.oblevik.studio.app.license.dto

import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType

import java.time.LocalDateTime

data class GetLicenseResult(
    var validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val active: Boolean,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType
) {
    companion object {
        /**
         * active is true when now is at or after validFrom and, if validTo is set, strictly before
         * it; e.g. from 10:00 to 12:00 gives true at 10:00 and false at 12:00, while a null
         * validTo never ends.
         */
        fun from(license: License, now: LocalDateTime): GetLicenseResult {
            return GetLicenseResult(
                validFrom = license.validFrom,
                validTo = license.validTo,
                active = !now.isBefore(license.validFrom) && (license.validTo == null || now.isBefore(license.validTo)),
                licenseNumber = license.licenseNumber,
                licensee = license.licensee,
                permittedCpuCores = license.permittedCpuCores,
                specialConditions = license.specialConditions,
                type = license.type
            )
        }
    }
}
