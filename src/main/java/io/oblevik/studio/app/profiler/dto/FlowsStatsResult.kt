/*
 * Pairs invokeStats and loadStats lists of ProfilerStats in one value-compared data class.
 */
package io.oblevik.studio.app.profiler.dto

data class FlowsStatsResult(
        val invokeStats: List<ProfilerStats>,
        val loadStats: List<ProfilerStats>
)
