/*
 * Wraps CPU usage results in a response that holds one entry per result, in the same order, each
 * carrying the timestamp, average and peak values copied unchanged.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import java.time.LocalDateTime

/**
 * The response for retrieving CPU usage data.
 *
 * @property entries The CPU usage entries.
 */
data class GetCpuUsagesResponse(
    val entries: List<CpuUsageResponse>,
) {
    data class CpuUsageResponse(
        val timestamp: LocalDateTime,
        val average: Double,
        val peak: Double,
    )

    companion object {
        /**
         * An empty results list yields a response whose entries list is also empty.
         */
        fun from(results: List<CpuUsageResult>): GetCpuUsagesResponse {
            return GetCpuUsagesResponse(results.map { it.toRow() })
        }

        private fun CpuUsageResult.toRow(): CpuUsageResponse {
            return CpuUsageResponse(
                timestamp = this.timestamp,
                average = this.average,
                peak = this.peak,
            )
        }
    }
}
