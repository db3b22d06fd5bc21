/*
 * Maps a license usage result to its web response by copying each field unchanged. Every field is
 * nullable, so a null in the result, such as a missing lastUpdated, passes straight through to the
 * response instead of being replaced with a default.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult
import java.time.LocalDateTime

data class GetLicenseUsageResponse(
    val lastUpdated: LocalDateTime?,
    val permittedCpuCores: Int?,
    val currentUsage: Double?,
    val averageUsage: Double?,
    val peakUsage: Double?
) {
    companion object {
        fun from(result: GetLicenseUsageResult): GetLicenseUsageResponse =
            GetLicenseUsageResponse(
                lastUpdated = result.lastUpdated,
                permittedCpuCores = result.permittedCpuCores,
                currentUsage = result.currentUsage,
                averageUsage = result.averageUsage,
                peakUsage = result.peakUsage
            )
    }
}
