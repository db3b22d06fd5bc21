/*
 * Builds a read model of a license by copying its fields and adding whether it is active at a
 * given moment.
 */
package io.oblevik.studio.app.diagnostic.dto

import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType

import java.time.LocalDateTime

data class GetCurrentLicenseResult(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val active: Boolean,
    val licensee: String,
    val licenseNumber: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType,
) {
    companion object {
        fun from(license: License, now: LocalDateTime): GetCurrentLicenseResult {
            // active is true when now is at or after validFrom and, unless validTo is null,
            // strictly before validTo. So a license starting exactly now counts as active, while
            // one whose validTo equals now does not.
            return GetCurrentLicenseResult(
                validFrom = license.validFrom,
                validTo = license.validTo,
                active = !now.isBefore(license.validFrom) && (license.validTo == null || now.isBefore(license.validTo)),
                licensee = license.licensee,
                licenseNumber = license.licenseNumber,
                permittedCpuCores = license.permittedCpuCores,
                specialConditions = license.specialConditions,
                type = license.type,
            )
        }

    }
}
