// Stand-in for the rule engine's call-stack reports (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.profiler

import java.time.LocalDateTime
import java.util.concurrent.atomic.AtomicLong

/**
 * The call trees of the profiled evaluations, newest last, keeping the latest [capacity]. Each
 * report has an id of its own and names the engine instance that made it.
 */
class CallStackReports(private val capacity: Int = DEFAULT_CAPACITY) {

    data class Report(
        val id: Long,
        val elementName: String,
        val elementType: String,
        val createDate: LocalDateTime,
        val instanceId: String?,
        val instanceName: String?,
        val rootNode: CallNode,
    ) {
        val totalDurationNanos: Long get() = rootNode.totalNanos
    }

    private val ids = AtomicLong()
    private val reports = ArrayDeque<Report>()

    @Synchronized
    fun add(root: CallNode, createDate: LocalDateTime, instanceId: String?, instanceName: String?): Report {
        val report = Report(ids.incrementAndGet(), root.elementName, root.elementType, createDate, instanceId, instanceName, root)
        reports.addLast(report)
        while (reports.size > capacity) reports.removeFirst()
        return report
    }

    @Synchronized
    fun list(): List<Report> = reports.toList()

    @Synchronized
    fun get(id: Long): Report? = reports.firstOrNull { it.id == id }

    @Synchronized
    fun clear() = reports.clear()

    private companion object {
        const val DEFAULT_CAPACITY = 1000
    }
}
