package io.oblevik.studio.domain.license

import java.time.LocalDateTime

/**
 * validTo null means the licence never expires; permittedCpuCores null means no core limit.
 */
data class License(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType,
)
