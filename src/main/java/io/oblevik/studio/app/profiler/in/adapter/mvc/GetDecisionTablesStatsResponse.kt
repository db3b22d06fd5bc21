/*
 * Wraps decision-table stats as a response with invoke and load lists.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.ProfilerStats

data class GetDecisionTablesStatsResponse(
    val invokeStats: List<ProfilerStats>,
    val loadStats: List<ProfilerStats>
) {
    companion object {
        /**
         * Passes both lists on as they are, still holding ProfilerStats rather than a
         * response-specific type.
         */
        fun from(result: DecisionTablesStatsResult): GetDecisionTablesStatsResponse {
            return GetDecisionTablesStatsResponse(
                invokeStats = result.invokeStats,
                loadStats = result.loadStats
            )
        }
    }
}
