/*
 * Holds two ProfilerStats lists, invokeStats and loadStats, compared by value as a data class.
 */
package io.oblevik.studio.app.profiler.dto

data class DecisionTablesStatsResult(
        val invokeStats: List<ProfilerStats>,
        val loadStats: List<ProfilerStats>
)
