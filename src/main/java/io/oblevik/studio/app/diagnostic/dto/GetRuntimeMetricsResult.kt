/*
 * Holds one timestamped runtime sample: CPU loads, heap, non-heap and memory-pool sizes, system
 * memory, thread counts, young and old collection counts and times, and uptime.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

/**
 * This is a plain class rather than a data class, so two samples compare by identity, not by field
 * values.
 */
class GetRuntimeMetricsResult(
    val timestamp: LocalDateTime,
    val cpuProcessLoad: Double,
    val cpuSystemLoad: Double,
    val systemLoadAverage: Double,
    val heapUsedBytes: Long,
    val heapMaxBytes: Long,
    val nonHeapUsedBytes: Long,
    val memPoolEdenBytes: Long,
    val memPoolSurvivorBytes: Long,
    val memPoolOldGenBytes: Long,
    val memPoolMetaspaceBytes: Long,
    val committedVirtualMemoryBytes: Long,
    val systemFreeMemoryBytes: Long,
    val systemTotalMemoryBytes: Long,
    val threadCount: Int,
    val peakThreadCount: Int,
    val daemonThreadCount: Int,
    val gcYoungCount: Long,
    val gcYoungTimeMs: Long,
    val gcOldCount: Long,
    val gcOldTimeMs: Long,
    val jvmUptimeMs: Long
)
