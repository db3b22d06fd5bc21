/*
 * License usage summary in which every field is nullable, so any may be absent.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetLicenseUsageResult(
    val lastUpdated: LocalDateTime?,
    val permittedCpuCores: Int?,
    val currentUsage: Double?,
    val averageUsage: Double?,
    val peakUsage: Double?,
)
