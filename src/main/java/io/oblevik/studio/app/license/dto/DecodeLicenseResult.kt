/*
 * Details decoded from a license code; the end date, permitted CPU cores and special conditions
 * may be null.
 */
package io.oblevik.studio.app.license.dto

import io.oblevik.studio.domain.license.LicenseType
import java.time.LocalDateTime

data class DecodeLicenseResult(
    var validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType
)
