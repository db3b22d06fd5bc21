/*
 * Turns the rule engine's profiling counters into studio DTOs and clears them on request. Decision
 * tables, functions and flows share one path: stats() reads the entries for one element kind and
 * phase and maps each entry to ProfilerStats. Domain attributes are read under the DOMAIN kind for
 * the LOAD phase only. JDBC usage comes from a separate jdbcUsage registry with its own entries
 * and clear. Nothing is cached here, so every call reads the engine's current counters.
 */
package io.oblevik.studio.app.profiler.out.adapter.runtime

import io.oblevik.runtime.engine.RuleEngine
import io.oblevik.runtime.engine.definition.ElementKind
import io.oblevik.runtime.engine.profiler.InvocationStatistics
import io.oblevik.runtime.engine.profiler.InvocationStatistics.Phase
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult
import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult
import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult
import io.oblevik.studio.app.profiler.dto.ProfilerStats
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsagePort
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsPort
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsagePort
import org.springframework.stereotype.Component

/**
 * The rule engine's statistics, in milliseconds: per element of a kind, its evaluations (invoke)
 * and its reads from the element store (load); per domain attribute, its reads; per SQL statement,
 * the runs the element reads made (JDBC usage).
 */
@Component
class ProfilerStatisticsRuntimeAdapter(private val ruleEngine: RuleEngine) :
    GetJdbcUsagePort, ClearJdbcUsagePort,
    GetDecisionTablesStatsPort, ClearDecisionTablesStatsPort,
    GetFunctionsStatsPort, ClearFunctionsStatsPort,
    GetFlowsStatsPort, ClearFlowsStatsPort,
    GetDomainStatsPort, ClearDomainStatsPort {

    /**
     * A getter, so every call uses the engine's current statistics object.
     */
    private val statistics get() = ruleEngine.statistics

    /**
     * Each SQL statement gives its uid, text, total and average; this registry has no minimum or
     * maximum. count is narrowed to Int for the result.
     */
    override fun handle(event: GetJdbcUsageEvent): List<GetJdbcUsageResult> =
        ruleEngine.jdbcUsage.entries().map { GetJdbcUsageResult(it.uid, it.sql, it.totalMillis, it.avgMillis, it.count.toInt()) }

    /**
     * Returns whatever jdbcUsage.clear() returns, unlike the domain clear below, which answers
     * SUCCESS.
     */
    override fun handle(event: ClearJdbcUsageEvent) = ruleEngine.jdbcUsage.clear()

    /**
     * Every kind's result takes the INVOKE statistics first and the LOAD statistics second. The
     * functions and flows handlers follow the same order.
     */
    override fun handle(event: GetDecisionTablesStatsEvent) =
        DecisionTablesStatsResult(stats(ElementKind.DECISION_TABLE, Phase.INVOKE), stats(ElementKind.DECISION_TABLE, Phase.LOAD))

    /**
     * clear takes only the element kind, with no phase argument.
     */
    override fun handle(event: ClearDecisionTablesStatsEvent) = statistics.clear(ElementKind.DECISION_TABLE)

    override fun handle(event: GetFunctionsStatsEvent) =
        FunctionsStatsResult(stats(ElementKind.FUNCTION, Phase.INVOKE), stats(ElementKind.FUNCTION, Phase.LOAD))

    override fun handle(event: ClearFunctionsStatsEvent) = statistics.clear(ElementKind.FUNCTION)

    override fun handle(event: GetFlowsStatsEvent) =
        FlowsStatsResult(stats(ElementKind.FLOW, Phase.INVOKE), stats(ElementKind.FLOW, Phase.LOAD))

    override fun handle(event: ClearFlowsStatsEvent) = statistics.clear(ElementKind.FLOW)

    /**
     * Only the LOAD phase is queried for domain attributes. count is narrowed to Int here, while
     * ProfilerStats keeps it as the entry gives it.
     */
    override fun handle(event: GetDomainStatsEvent): List<GetDomainStatsResult> =
        statistics.entries(ElementKind.DOMAIN, Phase.LOAD).map {
            GetDomainStatsResult(it.key, it.count.toInt(), it.totalMillis, it.minMillis, it.maxMillis, it.avgMillis)
        }

    override fun handle(event: ClearDomainStatsEvent): ClearDomainStatsResult {
        statistics.clear(ElementKind.DOMAIN)
        return ClearDomainStatsResult.SUCCESS
    }

    /**
     * Shared by the three element kinds. It reads one kind and phase and converts each entry with
     * the overload below.
     */
    private fun stats(kind: ElementKind, phase: Phase): List<ProfilerStats> =
        statistics.entries(kind, phase).map(::stats)

    /**
     * Copies the key, count and minimum, maximum, total and average timings unchanged.
     */
    private fun stats(entry: InvocationStatistics.Entry) =
        ProfilerStats(entry.key, entry.count, entry.totalMillis, entry.minMillis, entry.maxMillis, entry.avgMillis)
}
