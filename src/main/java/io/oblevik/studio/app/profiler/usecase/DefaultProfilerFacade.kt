/*
 * Implements ProfilerFacade as a pure pass-through: each override gives its argument to exactly
 * one injected use case and returns that result unchanged. The operations come in get and clear
 * pairs for JDBC usage, domain, decision table, function and flow statistics, plus a verify and
 * repair pair for decision table SHA-1 values. The class keeps no state between calls, so it
 * imposes no call order itself. Any ordering, such as reading statistics before clearing them, is
 * left to callers and to the use cases.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsResult
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsResult
import io.oblevik.studio.app.profiler.dto.ClearJdbcUsageCommand
import io.oblevik.studio.app.profiler.dto.ClearJdbcUsageResult
import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesStatsQuery
import io.oblevik.studio.app.profiler.dto.GetDomainStatsQuery
import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult
import io.oblevik.studio.app.profiler.dto.GetFlowsStatsQuery
import io.oblevik.studio.app.profiler.dto.GetFunctionsStatsQuery
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageQuery
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult
import io.oblevik.studio.app.profiler.dto.RepairDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.dto.VerifyDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result

/**
 * Twelve use cases: a get and a clear for each of five statistic areas, plus verify and repair.
 * Each is used by exactly one override, so a new operation needs both a parameter here and a
 * method below.
 */
class DefaultProfilerFacade(
    private val getJdbcUsageUseCase: GetJdbcUsageUseCase,
    private val clearJdbcUsageUseCase: ClearJdbcUsageUseCase,
    private val getDecisionTablesStatsUseCase: GetDecisionTablesStatsUseCase,
    private val clearDecisionTablesStatsUseCase: ClearDecisionTablesStatsUseCase,
    private val getFunctionsStatsUseCase: GetFunctionsStatsUseCase,
    private val clearFunctionsStatsUseCase: ClearFunctionsStatsUseCase,
    private val getFlowsStatsUseCase: GetFlowsStatsUseCase,
    private val clearFlowsStatsUseCase: ClearFlowsStatsUseCase,
    private val getDomainStatsUseCase: GetDomainStatsUseCase,
    private val clearDomainStatsUseCase: ClearDomainStatsUseCase,
    private val verifyDecisionTablesSha1UseCase: VerifyDecisionTablesSha1UseCase,
    private val repairDecisionTablesSha1UseCase: RepairDecisionTablesSha1UseCase,
) : ProfilerFacade {

    /**
     * JDBC usage and domain statistics come back as lists. Decision table, function and flow
     * statistics come back as single result objects.
     */
    override fun getJdbcUsage(command: GetJdbcUsageQuery): List<GetJdbcUsageResult> =
        getJdbcUsageUseCase.handle(command)
    /**
     * Clear methods return only the clear use case's result. Nothing here re-reads the usage
     * afterwards.
     */
    override fun clearJdbcUsage(command: ClearJdbcUsageCommand): ClearJdbcUsageResult =
        clearJdbcUsageUseCase.handle(command)
    override fun getDomainStats(query: GetDomainStatsQuery): List<GetDomainStatsResult> =
        getDomainStatsUseCase.handle(query)
    override fun clearDomainStats(command: ClearDomainStatsCommand): ClearDomainStatsResult =
        clearDomainStatsUseCase.handle(command)
    /**
     * Returns one aggregate result for all decision tables, not a list of entries.
     */
    override fun getDecisionTablesStats(command: GetDecisionTablesStatsQuery): DecisionTablesStatsResult =
        getDecisionTablesStatsUseCase.handle(command)
    override fun clearDecisionTablesStats(command: ClearDecisionTablesStatsCommand): ClearDecisionTablesStatsResult =
        clearDecisionTablesStatsUseCase.handle(command)
    override fun getFunctionsStats(command: GetFunctionsStatsQuery): FunctionsStatsResult =
        getFunctionsStatsUseCase.handle(command)
    override fun clearFunctionsStats(command: ClearFunctionsStatsCommand): ClearFunctionsStatsResult =
        clearFunctionsStatsUseCase.handle(command)
    override fun getFlowsStats(command: GetFlowsStatsQuery): FlowsStatsResult =
        getFlowsStatsUseCase.handle(command)
    override fun clearFlowsStats(command: ClearFlowsStatsCommand): ClearFlowsStatsResult =
        clearFlowsStatsUseCase.handle(command)

    /**
     * The verify and repair result types are imported from the out.port package rather than dto.
     * The facade therefore returns the port-level types without mapping, and a change to those
     * types reaches callers of this facade directly.
     */
    override fun verifyDecisionTablesSha1(command: VerifyDecisionTablesSha1Command): VerifyDecisionTablesSha1Result =
        verifyDecisionTablesSha1UseCase.handle(command)
    /**
     * Repair is a separate call from verify. This facade never runs a verification before
     * repairing, so any such step is up to the caller or the use case.
     */
    override fun repairDecisionTablesSha1(command: RepairDecisionTablesSha1Command): RepairDecisionTablesSha1Result =
        repairDecisionTablesSha1UseCase.handle(command)
}
