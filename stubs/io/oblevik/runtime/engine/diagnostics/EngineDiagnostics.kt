// Stand-in for the rule engine's diagnostic recorder (the maker's runtime library, not served): the stand-in engine's own, reading its JVM through the platform's management beans.
package io.oblevik.runtime.engine.diagnostics

import io.oblevik.runtime.engine.profiler.CallStackReports
import java.lang.management.ManagementFactory
import java.lang.management.MemoryType
import java.net.InetAddress
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import com.sun.management.OperatingSystemMXBean as PlatformOperatingSystemMXBean

/**
 * Records the engine's own JVM as one engine instance into the [DiagnosticsStore] it is
 * [attach]ed to: [beat] renews the heartbeat and writes a JVM metrics sample and a thread-state
 * snapshot; [sampleCpu] measures the vCPUs the process used since the last sample (its CPU time
 * over the time passed) and writes the minute's average and peak; call-stack reports are written as
 * they are made; [prune] drops records older than their [Record] keeps them. Nothing is written
 * before a store is attached.
 */
class EngineDiagnostics(
    private val instanceId: String,
    private val instanceName: String,
    private val now: () -> LocalDateTime,
) {
    enum class Record(val kept: Duration) {
        METRICS(Duration.ofDays(30)),
        CPU_USAGE(Duration.ofDays(400)),
        THREAD_STATES(Duration.ofDays(1)),
        CALL_STACK_REPORTS(Duration.ofDays(30)),
        INSTANCES(Duration.ofDays(400)),
    }

    data class Instance(
        val instanceId: String,
        val instanceName: String,
        val hostIp: String,
        val processId: String,
        val virtualCpuCount: Int,
        val startTimestamp: LocalDateTime,
        val runtimeVersion: String,
    )

    /** Memory in bytes, times in milliseconds; a figure the JVM doesn't give is negative. */
    data class Metrics(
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

    /** The vCPUs used in one [minute]: on average over the samples, and at most in one sample. */
    data class CpuUsage(val minute: LocalDateTime, val average: Double, val peak: Double)

    data class ThreadState(val id: Long, val name: String, val state: Thread.State, val cpuTimeMs: Long, val userTimeMs: Long)

    data class ThreadSnapshot(val createDate: LocalDateTime, val threads: List<ThreadState>)

    private val os = ManagementFactory.getOperatingSystemMXBean() as? PlatformOperatingSystemMXBean
    private val threads = ManagementFactory.getThreadMXBean()
    private val runtime = ManagementFactory.getRuntimeMXBean()

    @Volatile
    private var store: DiagnosticsStore? = null
    private var lastCpuNanos = processCpuNanos()
    private var lastWallNanos = System.nanoTime()
    private var minute: LocalDateTime? = null
    private var minuteCpuNanos = 0L
    private var minuteWallNanos = 0L
    private var minutePeak = 0.0

    fun attach(store: DiagnosticsStore) {
        this.store = store
    }

    fun instance() = Instance(
        instanceId = instanceId,
        instanceName = instanceName,
        hostIp = try {
            InetAddress.getLocalHost().hostAddress
        } catch (e: UnknownHostException) {
            InetAddress.getLoopbackAddress().hostAddress
        },
        processId = ProcessHandle.current().pid().toString(),
        virtualCpuCount = Runtime.getRuntime().availableProcessors(),
        startTimestamp = LocalDateTime.ofInstant(Instant.ofEpochMilli(runtime.startTime), ZoneId.systemDefault()),
        runtimeVersion = VERSION,
    )

    fun beat() {
        val store = store ?: return
        val at = now()
        store.heartbeat(instance(), at)
        store.metrics(instanceId, metrics(at))
        store.threadStates(instanceId, threadSnapshot(at))
    }

    @Synchronized
    fun sampleCpu() {
        val store = store ?: return
        val cpuNanos = processCpuNanos()
        val wallNanos = System.nanoTime()
        val usedCpu = (cpuNanos - lastCpuNanos).coerceAtLeast(0)
        val passed = (wallNanos - lastWallNanos).coerceAtLeast(1)
        lastCpuNanos = cpuNanos
        lastWallNanos = wallNanos
        val current = now().truncatedTo(ChronoUnit.MINUTES)
        if (current != minute) {
            minute = current
            minuteCpuNanos = 0
            minuteWallNanos = 0
            minutePeak = 0.0
        }
        minuteCpuNanos += usedCpu
        minuteWallNanos += passed
        minutePeak = maxOf(minutePeak, usedCpu.toDouble() / passed)
        store.cpuUsage(instanceId, CpuUsage(current, minuteCpuNanos.toDouble() / minuteWallNanos, minutePeak))
    }

    fun callStackReport(report: CallStackReports.Report) {
        store?.callStackReport(report)
    }

    fun prune() {
        val at = now()
        store?.prune(Record.entries.associateWith { at.minus(it.kept) })
    }

    private fun metrics(at: LocalDateTime): Metrics {
        val memory = ManagementFactory.getMemoryMXBean()
        val pools = ManagementFactory.getMemoryPoolMXBeans()
        fun pool(vararg names: String) = pools.filter { pool -> names.any { pool.name.contains(it) } }.sumOf { it.usage?.used ?: 0 }
        val collectors = ManagementFactory.getGarbageCollectorMXBeans().partition { collector -> YOUNG.any { collector.name.contains(it) } }
        return Metrics(
            timestamp = at,
            cpuProcessLoad = os?.processCpuLoad ?: -1.0,
            cpuSystemLoad = os?.cpuLoad ?: -1.0,
            systemLoadAverage = ManagementFactory.getOperatingSystemMXBean().systemLoadAverage,
            heapUsedBytes = memory.heapMemoryUsage.used,
            heapMaxBytes = memory.heapMemoryUsage.max,
            nonHeapUsedBytes = memory.nonHeapMemoryUsage.used,
            memPoolEdenBytes = pool("Eden"),
            memPoolSurvivorBytes = pool("Survivor"),
            memPoolOldGenBytes = pools.filter { it.type == MemoryType.HEAP && (it.name.contains("Old") || it.name.contains("Tenured")) }
                .sumOf { it.usage?.used ?: 0 },
            memPoolMetaspaceBytes = pool("Metaspace"),
            committedVirtualMemoryBytes = os?.committedVirtualMemorySize ?: -1,
            systemFreeMemoryBytes = os?.freeMemorySize ?: -1,
            systemTotalMemoryBytes = os?.totalMemorySize ?: -1,
            threadCount = threads.threadCount,
            peakThreadCount = threads.peakThreadCount,
            daemonThreadCount = threads.daemonThreadCount,
            gcYoungCount = collectors.first.sumOf { it.collectionCount.coerceAtLeast(0) },
            gcYoungTimeMs = collectors.first.sumOf { it.collectionTime.coerceAtLeast(0) },
            gcOldCount = collectors.second.sumOf { it.collectionCount.coerceAtLeast(0) },
            gcOldTimeMs = collectors.second.sumOf { it.collectionTime.coerceAtLeast(0) },
            jvmUptimeMs = runtime.uptime,
        )
    }

    private fun threadSnapshot(at: LocalDateTime): ThreadSnapshot {
        val timed = threads.isThreadCpuTimeSupported && threads.isThreadCpuTimeEnabled
        val states = threads.getThreadInfo(threads.allThreadIds).filterNotNull().map {
            ThreadState(
                id = it.threadId,
                name = it.threadName,
                state = it.threadState,
                cpuTimeMs = if (timed) threads.getThreadCpuTime(it.threadId).coerceAtLeast(0) / NANOS_PER_MILLI else 0,
                userTimeMs = if (timed) threads.getThreadUserTime(it.threadId).coerceAtLeast(0) / NANOS_PER_MILLI else 0,
            )
        }
        return ThreadSnapshot(at, states.sortedBy { it.id })
    }

    private fun processCpuNanos(): Long = os?.processCpuTime?.coerceAtLeast(0) ?: 0

    companion object {
        /** The version an instance of this stand-in reports. */
        const val VERSION = "stand-in"

        private const val NANOS_PER_MILLI = 1_000_000L

        /** Names of the collectors of the young generation; the others collect the old one. */
        private val YOUNG = listOf("Young", "Scavenge", "Copy", "ParNew", "Minor")
    }
}
