/*
 * Turns one Spring Data page of license exceedance results into a response that holds that page's
 * rows and an overall count. from maps the page content through toRow, which copies every field of
 * a result into an ExceedanceResponse unchanged.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import org.springframework.data.domain.Page
import java.time.LocalDateTime

data class GetLicenseExceedancesResponse(
    val entries: List<ExceedanceResponse>,
    val total: Long
) {
    data class ExceedanceResponse(
        val startTimestamp: LocalDateTime,
        val endTimestamp: LocalDateTime?,
        val severity: String,
        val peakCpuUsage: Double,
        val permittedLimit: Int,
        val licenseNumber: String?
    )

    companion object {
        /**
         * total comes from totalElements, not from the row count. For example, a page of size 20
         * out of 45 matches gives at most 20 entries but a total of 45, and an empty page gives an
         * empty list.
         */
        fun from(page: Page<GetLicenseExceedancesResult>): GetLicenseExceedancesResponse =
            GetLicenseExceedancesResponse(
                entries = page.content.map { it.toRow() },
                total = page.totalElements
            )

        private fun GetLicenseExceedancesResult.toRow(): ExceedanceResponse =
            ExceedanceResponse(
                startTimestamp = startTimestamp,
                endTimestamp = endTimestamp,
                severity = severity,
                peakCpuUsage = peakCpuUsage,
                permittedLimit = permittedLimit,
                licenseNumber = licenseNumber
            )
    }
}
