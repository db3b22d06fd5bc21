/*
 * Stores and queries the diagnostics of rule engine instances in plain SQL tables. On the write
 * side, heartbeat and cpuUsage upsert by trying an UPDATE and inserting when it touches no row.
 * Metrics, thread snapshots and call-stack reports are always inserted, with threads and call
 * trees serialized to JSON, and prune deletes rows older than a cutoff for each kind. On the read
 * side, optional filters become WHERE clauses, rows are mapped back to results and the JSON
 * columns are parsed. The insert, update and where helpers build the SQL from map keys, and the
 * named parameters match those keys.
 */
package io.oblevik.studio.app.diagnostic.out.adapter.jdbc

import io.oblevik.runtime.engine.RuleEngine
import io.oblevik.runtime.engine.diagnostics.DiagnosticsStore
import io.oblevik.runtime.engine.diagnostics.EngineDiagnostics
import io.oblevik.runtime.engine.profiler.CallNode
import io.oblevik.runtime.engine.profiler.CallStackReports
import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult.CallStackNode
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult.ThreadEntryResult
import io.oblevik.studio.app.diagnostic.dto.RuntimeInfoStatusEvaluator
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersPort
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportPort
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesPort
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoPort
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsPort
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotEvent
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotPort
import io.oblevik.studio.app.exception.DiagnosticCallStackReportNotFoundStudioException
import org.springframework.data.domain.Page
import org.springframework.data.domain.PageImpl
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.sql.ResultSet
import java.time.LocalDateTime

/**
 * The records of the rule engine instances: written by the instances (this studio's engine through
 * [DiagnosticsStore]) and read by the diagnostics. An instance is this studio's when it is its
 * rule engine; its status follows the age of its last heartbeat.
 */
@Component
class DiagnosticJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    private val ruleEngine: RuleEngine,
) : DiagnosticsStore, GetRuntimeInfoPort, GetRuntimeMetricsPort, GetCpuUsagesPort, GetThreadStateSnapshotPort,
    GetCallStackReportHeadersPort, GetCallStackReportPort {

    // Written by the engine instances

    override fun heartbeat(instance: EngineDiagnostics.Instance, at: LocalDateTime) {
        // instance_id is kept out of the values so they can serve as the UPDATE's SET list. The id
        // is added only for the insert.
        val values = mapOf(
            "instance_name" to instance.instanceName, "host_ip" to instance.hostIp, "process_id" to instance.processId,
            "virtual_cpu_count" to instance.virtualCpuCount, "start_timestamp" to instance.startTimestamp, "last_heartbeat" to at,
            "runtime_version" to instance.runtimeVersion,
        )
        // No updated row means this is the instance's first heartbeat, so the full row is
        // inserted.
        if (update("runtime_instance", values, mapOf("instance_id" to instance.instanceId)) == 0) {
            insert("runtime_instance", values + ("instance_id" to instance.instanceId))
        }
    }

    /**
     * Every sample becomes a new row and nothing is replaced.
     */
    override fun metrics(instanceId: String, metrics: EngineDiagnostics.Metrics) = with(metrics) {
        insert(
            "runtime_metrics",
            mapOf(
                "instance_id" to instanceId, "sample_timestamp" to timestamp, "cpu_process_load" to cpuProcessLoad,
                "cpu_system_load" to cpuSystemLoad, "system_load_average" to systemLoadAverage, "heap_used_bytes" to heapUsedBytes,
                "heap_max_bytes" to heapMaxBytes, "non_heap_used_bytes" to nonHeapUsedBytes, "mem_pool_eden_bytes" to memPoolEdenBytes,
                "mem_pool_survivor_bytes" to memPoolSurvivorBytes, "mem_pool_old_gen_bytes" to memPoolOldGenBytes,
                "mem_pool_metaspace_bytes" to memPoolMetaspaceBytes, "committed_virtual_memory_bytes" to committedVirtualMemoryBytes,
                "system_free_memory_bytes" to systemFreeMemoryBytes, "system_total_memory_bytes" to systemTotalMemoryBytes,
                "thread_count" to threadCount, "peak_thread_count" to peakThreadCount, "daemon_thread_count" to daemonThreadCount,
                "gc_young_count" to gcYoungCount, "gc_young_time_ms" to gcYoungTimeMs, "gc_old_count" to gcOldCount,
                "gc_old_time_ms" to gcOldTimeMs, "jvm_uptime_ms" to jvmUptimeMs,
            ),
        )
    }

    /**
     * A row is keyed by instance and minute, so a second sample for the same minute overwrites its
     * average and peak instead of adding a row.
     */
    override fun cpuUsage(instanceId: String, usage: EngineDiagnostics.CpuUsage) {
        val key = mapOf("instance_id" to instanceId, "sample_minute" to usage.minute)
        val values = mapOf("average_vcpu" to usage.average, "peak_vcpu" to usage.peak)
        if (update("cpu_usage", values, key) == 0) insert("cpu_usage", key + values)
    }

    override fun threadStates(instanceId: String, snapshot: EngineDiagnostics.ThreadSnapshot) {
        // Threads are stored as one JSON array in the ThreadEntryResult shape that threadSnapshots
        // reads back.
        val threads = snapshot.threads.map { ThreadEntryResult(it.id, it.name, it.state, it.cpuTimeMs, it.userTimeMs) }
        insert(
            "thread_state_snapshot",
            mapOf("instance_id" to instanceId, "create_date" to snapshot.createDate, "threads" to objectMapper.writeValueAsString(threads)),
        )
    }

    /**
     * The call tree is converted node by node to CallStackNode and stored as JSON in root_node.
     */
    override fun callStackReport(report: CallStackReports.Report) {
        insert(
            "call_stack_report",
            mapOf(
                "element_name" to report.elementName, "element_type" to report.elementType, "create_date" to report.createDate,
                "instance_id" to report.instanceId, "instance_name" to report.instanceName,
                "total_duration_nanos" to report.totalDurationNanos, "root_node" to objectMapper.writeValueAsString(node(report.rootNode)),
            ),
        )
    }

    override fun prune(before: Map<EngineDiagnostics.Record, LocalDateTime>) {
        // Each kind given in the map deletes its rows dated strictly before its cutoff. Kinds
        // absent from the map are left alone.
        before.forEach { (record, date) ->
            val (table, column) = PRUNED.getValue(record)
            jdbcClient.sql("DELETE FROM $table WHERE $column < :before").param("before", date).update()
        }
    }

    // Read by the diagnostics

    override fun handle(event: GetRuntimeInfoEvent): List<GetRuntimeInfoResult> {
        // now is taken once, so every status in one answer is measured against the same instant.
        val now = LocalDateTime.now()
        val evaluator = RuntimeInfoStatusEvaluator()
        // This is an overlap test: an instance is listed if it started no later than "to" and was
        // heard from no earlier than "from". For example, with a range of 10:00 to 11:00, an
        // instance started at 9:00 and last heard at 10:30 is kept. Either bound may be absent.
        val range = listOfNotNull(
            event.timestampTo?.let { "start_timestamp <= :to" to ("to" to it) },
            event.timestampFrom?.let { "last_heartbeat >= :from" to ("from" to it) },
        )
        // Newest starts come first, and instance_id breaks ties.
        return jdbcClient.sql("SELECT * FROM runtime_instance${where(range.map { it.first })} ORDER BY start_timestamp DESC, instance_id")
            .params(range.associate { it.second })
            .query { rs, _ ->
                val lastHeartbeat = rs.getObject("last_heartbeat", LocalDateTime::class.java)
                // The status comes from the evaluator, which compares the last heartbeat with now.
                // usedByCurrentStudio compares the row's id with this studio's engine.
                GetRuntimeInfoResult(
                    instanceId = rs.getString("instance_id"),
                    instanceName = rs.getString("instance_name"),
                    hostIp = rs.getString("host_ip"),
                    processId = rs.getString("process_id"),
                    virtualCpuCount = rs.getInt("virtual_cpu_count"),
                    startTimestamp = rs.getObject("start_timestamp", LocalDateTime::class.java),
                    lastHeartbeat = lastHeartbeat,
                    runtimeVersion = rs.getString("runtime_version"),
                    status = evaluator.evaluate(lastHeartbeat, now),
                    usedByCurrentStudio = rs.getString("instance_id") == ruleEngine.instanceId,
                )
            }.list()
    }

    /**
     * Both bounds are inclusive, and id orders samples that share a timestamp.
     */
    override fun handle(event: GetRuntimeMetricsEvent): List<GetRuntimeMetricsResult> =
        jdbcClient.sql(
            """SELECT * FROM runtime_metrics WHERE instance_id = :instanceId AND sample_timestamp >= :from
               AND sample_timestamp <= :to ORDER BY sample_timestamp, id"""
        ).param("instanceId", event.instanceId).param("from", event.timestampFrom).param("to", event.timestampTo)
            .query { rs, _ -> metrics(rs) }.list()

    /**
     * Usage is summed over all instances for each minute, so two instances averaging 1.5 and 2.0
     * vCPU give 3.5. The columns are read by position.
     */
    override fun handle(event: GetCpuUsagesEvent): List<CpuUsageResult> =
        jdbcClient.sql(
            """SELECT sample_minute, SUM(average_vcpu) AS average, SUM(peak_vcpu) AS peak FROM cpu_usage
               WHERE sample_minute >= :from AND sample_minute <= :to GROUP BY sample_minute ORDER BY sample_minute"""
        ).param("from", event.timestampFrom).param("to", event.timestampTo)
            .query { rs, _ -> CpuUsageResult(rs.getObject(1, LocalDateTime::class.java), rs.getDouble(2), rs.getDouble(3)) }.list()

    /**
     * newestOnly sets the limit to 1, so the first element is the newest snapshot in the range.
     * The result is null when the range holds none.
     */
    override fun handle(event: GetThreadStateSnapshotEvent): GetThreadStateSnapshotResult? =
        threadSnapshots(event.instanceId, event.timestampFrom, event.timestampTo, newestOnly = true).firstOrNull()

    /** The thread-state snapshots of an instance in a time range, newest first. */
    fun threadSnapshots(instanceId: String, from: LocalDateTime, to: LocalDateTime, newestOnly: Boolean = false): List<GetThreadStateSnapshotResult> =
        jdbcClient.sql(
            """SELECT * FROM thread_state_snapshot WHERE instance_id = :instanceId AND create_date >= :from AND create_date <= :to
               ORDER BY create_date DESC, id DESC LIMIT :limit"""
        ).param("instanceId", instanceId).param("from", from).param("to", to).param("limit", if (newestOnly) 1 else Int.MAX_VALUE)
            .query { rs, _ ->
                GetThreadStateSnapshotResult(
                    rs.getString("instance_id"), rs.getObject("create_date", LocalDateTime::class.java),
                    objectMapper.readValue<List<ThreadEntryResult>>(rs.getString("threads")),
                )
            }.list()

    /**
     * Each filter that is present adds one condition and its parameter. The name is matched as a
     * case-insensitive substring, so "Price" becomes "%price%".
     */
    override fun handle(event: GetCallStackReportHeadersEvent): Page<GetCallStackReportHeadersResult> {
        val filters = listOfNotNull(
            event.elementName?.let { "LOWER(element_name) LIKE :name" to ("name" to "%${it.lowercase()}%") },
            event.elementType?.let { "element_type = :type" to ("type" to it) },
            event.dateFrom?.let { "create_date >= :from" to ("from" to it) },
            event.dateTo?.let { "create_date <= :to" to ("to" to it) },
            event.instanceId?.let { "instance_id = :instanceId" to ("instanceId" to it) },
            event.instanceName?.let { "instance_name = :instanceName" to ("instanceName" to it) },
        )
        val where = where(filters.map { it.first })
        val params = filters.associate { it.second }
        // The count uses the same filters without paging, so the page total covers every match.
        val total = jdbcClient.sql("SELECT COUNT(*) FROM call_stack_report$where").params(params).query(Long::class.java).single()
        // An unpaged request leaves out LIMIT and OFFSET and returns all matches.
        val page = if (event.pageable.isUnpaged) emptyMap() else mapOf("limit" to event.pageable.pageSize, "offset" to event.pageable.offset)
        val limit = if (page.isEmpty()) "" else " LIMIT :limit OFFSET :offset"
        // The sort always ends with create_date DESC and then id DESC, which gives a stable order
        // across pages.
        val headers = jdbcClient.sql("$HEADER FROM call_stack_report$where ORDER BY ${order(event.pageable)}$limit")
            .params(params + page).query { rs, _ -> header(rs) }.list()
        return PageImpl(headers, event.pageable, total)
    }

    /**
     * An id with no report throws instead of returning null.
     */
    override fun handle(event: GetCallStackReportEvent): GetCallStackReportResult =
        callStackReports("WHERE id = :id", mapOf("id" to event.id)).firstOrNull()
            ?: throw DiagnosticCallStackReportNotFoundStudioException(event.id)

    /** The call-stack reports of an instance made in a time range, oldest first. */
    fun callStackReports(instanceId: String, from: LocalDateTime, to: LocalDateTime): List<GetCallStackReportResult> =
        callStackReports(
            "WHERE instance_id = :instanceId AND create_date >= :from AND create_date <= :to",
            mapOf("instanceId" to instanceId, "from" to from, "to" to to),
        )

    /**
     * The where argument is a whole clause, WHERE keyword included. Its parameter names must match
     * the map keys.
     */
    private fun callStackReports(where: String, params: Map<String, Any>): List<GetCallStackReportResult> =
        jdbcClient.sql("$HEADER, root_node FROM call_stack_report $where ORDER BY create_date, id").params(params)
            .query { rs, _ ->
                val header = header(rs)
                GetCallStackReportResult(
                    header.id, header.elementName, header.elementType, header.createDate, header.instanceId, header.instanceName,
                    objectMapper.readValue<CallStackNode>(rs.getString("root_node")), header.totalDurationNanos,
                )
            }.list()

    /**
     * Only the header columns are read here, so the same mapper serves both the header query and
     * the full query.
     */
    private fun header(rs: ResultSet) = GetCallStackReportHeadersResult(
        id = rs.getLong("id"),
        elementName = rs.getString("element_name"),
        elementType = rs.getString("element_type"),
        createDate = rs.getObject("create_date", LocalDateTime::class.java),
        instanceId = rs.getString("instance_id"),
        instanceName = rs.getString("instance_name"),
        totalDurationNanos = rs.getLong("total_duration_nanos"),
    )

    /**
     * Children are converted recursively, which keeps the depth and averages of every node.
     */
    private fun node(node: CallNode): CallStackNode = CallStackNode(
        node.elementName, node.elementType, node.totalNanos, node.selfNanos, node.avgTotalNanos, node.avgSelfNanos,
        node.invocationCount, node.depth, node.children.map(::node),
    )

    private fun metrics(rs: ResultSet) = GetRuntimeMetricsResult(
        timestamp = rs.getObject("sample_timestamp", LocalDateTime::class.java),
        cpuProcessLoad = rs.getDouble("cpu_process_load"),
        cpuSystemLoad = rs.getDouble("cpu_system_load"),
        systemLoadAverage = rs.getDouble("system_load_average"),
        heapUsedBytes = rs.getLong("heap_used_bytes"),
        heapMaxBytes = rs.getLong("heap_max_bytes"),
        nonHeapUsedBytes = rs.getLong("non_heap_used_bytes"),
        memPoolEdenBytes = rs.getLong("mem_pool_eden_bytes"),
        memPoolSurvivorBytes = rs.getLong("mem_pool_survivor_bytes"),
        memPoolOldGenBytes = rs.getLong("mem_pool_old_gen_bytes"),
        memPoolMetaspaceBytes = rs.getLong("mem_pool_metaspace_bytes"),
        committedVirtualMemoryBytes = rs.getLong("committed_virtual_memory_bytes"),
        systemFreeMemoryBytes = rs.getLong("system_free_memory_bytes"),
        systemTotalMemoryBytes = rs.getLong("system_total_memory_bytes"),
        threadCount = rs.getInt("thread_count"),
        peakThreadCount = rs.getInt("peak_thread_count"),
        daemonThreadCount = rs.getInt("daemon_thread_count"),
        gcYoungCount = rs.getLong("gc_young_count"),
        gcYoungTimeMs = rs.getLong("gc_young_time_ms"),
        gcOldCount = rs.getLong("gc_old_count"),
        gcOldTimeMs = rs.getLong("gc_old_time_ms"),
        jvmUptimeMs = rs.getLong("jvm_uptime_ms"),
    )

    /**
     * The column list and the placeholders come from the same keys in the same order, so {a, b}
     * gives "INSERT INTO t (a, b) VALUES (:a, :b)".
     */
    private fun insert(table: String, values: Map<String, Any?>) {
        jdbcClient.sql("INSERT INTO $table (${values.keys.joinToString()}) VALUES (${values.keys.joinToString { ":$it" }})")
            .params(values).update()
    }

    /**
     * Returns the number of updated rows, which the upserts check. Values and key share one
     * parameter map, and in values + key a key's entry replaces a value of the same name.
     */
    private fun update(table: String, values: Map<String, Any?>, key: Map<String, Any?>): Int =
        jdbcClient.sql("UPDATE $table SET ${values.keys.joinToString { "$it = :$it" }}${where(key.keys.map { "$it = :$it" })}")
            .params(values + key).update()

    /**
     * An empty list gives no WHERE at all. Otherwise the result carries a leading space, as in "
     * WHERE a = :a AND b = :b".
     */
    private fun where(conditions: List<String>) = if (conditions.isEmpty()) "" else " WHERE ${conditions.joinToString(" AND ")}"

    /** The ORDER BY list of a page's sort (properties without a column are left out), newest first by default. */
    private fun order(pageable: Pageable): String =
        pageable.sort.mapNotNull { order -> SORT[order.property]?.let { "$it ${if (order.isAscending) "ASC" else "DESC"}" } }
            .plus("create_date DESC").plus("id DESC").joinToString()

    private companion object {
        // root_node is left out here, so header queries skip the JSON tree. The full query appends
        // it.
        const val HEADER =
            "SELECT id, element_name, element_type, create_date, instance_id, instance_name, total_duration_nanos"

        // Maps page sort properties to columns. Properties not listed are dropped, so only these
        // column names ever reach the ORDER BY.
        val SORT = mapOf(
            "id" to "id", "elementName" to "element_name", "elementType" to "element_type", "createDate" to "create_date",
            "instanceId" to "instance_id", "instanceName" to "instance_name", "totalDurationNanos" to "total_duration_nanos",
        )

        /** The table of each kind of record, and the column of its date. */
        val PRUNED = mapOf(
            EngineDiagnostics.Record.METRICS to ("runtime_metrics" to "sample_timestamp"),
            EngineDiagnostics.Record.CPU_USAGE to ("cpu_usage" to "sample_minute"),
            EngineDiagnostics.Record.THREAD_STATES to ("thread_state_snapshot" to "create_date"),
            EngineDiagnostics.Record.CALL_STACK_REPORTS to ("call_stack_report" to "create_date"),
            EngineDiagnostics.Record.INSTANCES to ("runtime_instance" to "last_heartbeat"),
        )
    }
}
