/*
 * Reports a license's validity window and type, and whether it counts as active at a time the
 * caller supplies.
 */
package io.oblevik.studio.app.license.dto

import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType
import java.time.LocalDateTime

data class GetActiveLicenseResult(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val active: Boolean,
    val type: LicenseType
) {
    companion object {
        fun from(
            license: License,
            now: LocalDateTime
        ): GetActiveLicenseResult {
            // The license is active when it has no end date or now is strictly before that date.
            // With validTo at noon, now at noon gives false and 11:59 gives true.
            return GetActiveLicenseResult(
                license.validFrom,
                license.validTo,
                license.validTo == null || now.isBefore(license.validTo),
                license.type
            )
        }
    }
}
