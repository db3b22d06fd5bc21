/*
 * Describes one license exceedance: its time span, severity, and peak CPU usage against the
 * permitted limit.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetLicenseExceedancesResult(
    val startTimestamp: LocalDateTime,
    val endTimestamp: LocalDateTime?,
    val severity: String,
    val peakCpuUsage: Double,
    val permittedLimit: Int,
    val licenseNumber: String?,
)
