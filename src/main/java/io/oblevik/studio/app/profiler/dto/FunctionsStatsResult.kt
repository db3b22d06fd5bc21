/*
 * Pairs two lists of profiler statistics, one for invocations and one for loading.
 */
package io.oblevik.studio.app.profiler.dto

data class FunctionsStatsResult(
        val invokeStats: List<ProfilerStats>,
        val loadStats: List<ProfilerStats>
)
