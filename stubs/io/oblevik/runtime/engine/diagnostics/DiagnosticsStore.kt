// Stand-in for the rule engine's diagnostic record store (the maker's runtime library, not served): the stand-in engine's own; the application implements it on the tables its diagnostics read.
package io.oblevik.runtime.engine.diagnostics

import io.oblevik.runtime.engine.profiler.CallStackReports
import java.time.LocalDateTime

/**
 * Where an engine instance writes what it records of itself: its registration and heartbeat, JVM
 * metrics, per-minute CPU usage, thread-state snapshots and the call-stack reports of profiled
 * runs.
 */
interface DiagnosticsStore {
    /** Registers the instance, or renews its heartbeat when registered. */
    fun heartbeat(instance: EngineDiagnostics.Instance, at: LocalDateTime)

    fun metrics(instanceId: String, metrics: EngineDiagnostics.Metrics)

    /** Writes the figures of one minute, replacing those written before for that minute. */
    fun cpuUsage(instanceId: String, usage: EngineDiagnostics.CpuUsage)

    fun threadStates(instanceId: String, snapshot: EngineDiagnostics.ThreadSnapshot)

    fun callStackReport(report: CallStackReports.Report)

    /** Removes what was recorded before [before], by kind of record. */
    fun prune(before: Map<EngineDiagnostics.Record, LocalDateTime>)
}
