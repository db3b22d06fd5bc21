/*
 * Mirrors a domain stats result as a response holding one key with its count and total, min, max
 * and average times.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult

data class GetDomainStatsResponse(
    val key: String,
    val count: Int,
    val totalTime: Long,
    val minTime: Long,
    val maxTime: Long,
    val avgTime: Double
) {
    companion object {
        /**
         * No value is recomputed, so avgTime comes straight from the result.
         */
        fun from(result: GetDomainStatsResult): GetDomainStatsResponse {
            return GetDomainStatsResponse(
                key = result.key,
                count = result.count,
                totalTime = result.totalTime,
                minTime = result.minTime,
                maxTime = result.maxTime,
                avgTime = result.avgTime
            )
        }
    }
}
