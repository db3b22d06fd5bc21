/*
 * Summarises timings for one key: a count with total, minimum, maximum and average time.
 */
package io.oblevik.studio.app.profiler.dto

data class GetDomainStatsResult(
        val key: String,
        val count: Int,
        val totalTime: Long,
        val minTime: Long,
        val maxTime: Long,
        val avgTime: Double
)
