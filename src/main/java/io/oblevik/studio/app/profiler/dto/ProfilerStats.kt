/*
 * Immutable timing summary; avgTime is a Double, while the count and times are Long.
 */
package io.oblevik.studio.app.profiler.dto

data class ProfilerStats(
    val key: String,
    val count: Long,
    val totalTime: Long,
    val minTime: Long,
    val maxTime: Long,
    val avgTime: Double
)
