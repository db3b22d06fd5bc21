/*
 * Turns a list of runtime metric results into an HTTP response body with one flat row per result.
 * `from` maps each `GetRuntimeMetricsResult` through `toRow`, keeping the input order. `toRow`
 * copies every field by name into a `RuntimeMetricResponse`, with no conversion or filtering. Each
 * row carries a timestamp plus CPU load, heap and memory-pool sizes, system memory, thread counts,
 * GC counts and times, and JVM uptime.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import java.time.LocalDateTime

data class GetRuntimeMetricsResponse(
    val entries: List<RuntimeMetricResponse>
) {
    /**
     * Units follow the names: fields ending in Bytes hold byte counts and those ending in Ms hold
     * milliseconds. Values pass through from the result unchanged, so any scaling or rounding must
     * already be done before this mapping.
     */
    data class RuntimeMetricResponse(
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
        val jvmUptimeMs: Long,
    )

    companion object {
        /**
         * An empty result list yields a response whose entries list is empty rather than null, and
         * N results always give exactly N rows in the same order.
         */
        fun from(results: List<GetRuntimeMetricsResult>): GetRuntimeMetricsResponse =
            GetRuntimeMetricsResponse(results.map { toRow(it) })

        /**
         * The row constructor has no default values, so a field added to `RuntimeMetricResponse`
         * fails to compile until it is also assigned here.
         */
        private fun toRow(result: GetRuntimeMetricsResult): RuntimeMetricResponse =
            RuntimeMetricResponse(
                timestamp = result.timestamp,
                cpuProcessLoad = result.cpuProcessLoad,
                cpuSystemLoad = result.cpuSystemLoad,
                systemLoadAverage = result.systemLoadAverage,
                heapUsedBytes = result.heapUsedBytes,
                heapMaxBytes = result.heapMaxBytes,
                nonHeapUsedBytes = result.nonHeapUsedBytes,
                memPoolEdenBytes = result.memPoolEdenBytes,
                memPoolSurvivorBytes = result.memPoolSurvivorBytes,
                memPoolOldGenBytes = result.memPoolOldGenBytes,
                memPoolMetaspaceBytes = result.memPoolMetaspaceBytes,
                committedVirtualMemoryBytes = result.committedVirtualMemoryBytes,
                systemFreeMemoryBytes = result.systemFreeMemoryBytes,
                systemTotalMemoryBytes = result.systemTotalMemoryBytes,
                threadCount = result.threadCount,
                peakThreadCount = result.peakThreadCount,
                daemonThreadCount = result.daemonThreadCount,
                gcYoungCount = result.gcYoungCount,
                gcYoungTimeMs = result.gcYoungTimeMs,
                gcOldCount = result.gcOldCount,
                gcOldTimeMs = result.gcOldTimeMs,
                jvmUptimeMs = result.jvmUptimeMs,
            )
    }
}
