/*
 * Copies a flow stats result into a response, passing its invoke and load stat lists through
 * unchanged, as the same list references, with no filtering or sorting.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.dto.ProfilerStats

data class GetFlowsStatsResponse(
    val invokeStats: List<ProfilerStats>,
    val loadStats: List<ProfilerStats>
) {
    companion object {
        fun from(result: FlowsStatsResult): GetFlowsStatsResponse {
            return GetFlowsStatsResponse(
                invokeStats = result.invokeStats,
                loadStats = result.loadStats
            )
        }
    }
}
