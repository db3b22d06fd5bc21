/*
 * Declares the profiler operations as one interface extending ProfilerPort: paired get and clear
 * calls for JDBC usage, domain, decision table, function and flow statistics, plus checksum verify
 * and repair for decision tables. Each member is re-declared with override and the same signature,
 * so an implementation of this interface satisfies ProfilerPort without any adaptation. Callers
 * that depend on this type therefore see exactly the port's contract.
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
import io.oblevik.studio.app.profiler.`in`.port.ProfilerPort
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result

/**
 * None of the cache-state reads appear among the members declared here.
 */
interface ProfilerFacade : ProfilerPort {
    /**
     * Domain statistics and JDBC usage come back as lists; decision tables, functions and flows
     * each return one result object.
     */
    override fun getJdbcUsage(command: GetJdbcUsageQuery): List<GetJdbcUsageResult>
    override fun clearJdbcUsage(command: ClearJdbcUsageCommand): ClearJdbcUsageResult
    override fun getDomainStats(query: GetDomainStatsQuery): List<GetDomainStatsResult>
    override fun clearDomainStats(command: ClearDomainStatsCommand): ClearDomainStatsResult
    override fun getDecisionTablesStats(command: GetDecisionTablesStatsQuery): DecisionTablesStatsResult
    override fun clearDecisionTablesStats(command: ClearDecisionTablesStatsCommand): ClearDecisionTablesStatsResult
    override fun getFunctionsStats(command: GetFunctionsStatsQuery): FunctionsStatsResult
    override fun clearFunctionsStats(command: ClearFunctionsStatsCommand): ClearFunctionsStatsResult
    override fun getFlowsStats(command: GetFlowsStatsQuery): FlowsStatsResult
    override fun clearFlowsStats(command: ClearFlowsStatsCommand): ClearFlowsStatsResult
    /**
     * The verify and repair results are imported from the out.port package rather than dto, so
     * these two methods expose the port-layer result types directly.
     */
    override fun verifyDecisionTablesSha1(command: VerifyDecisionTablesSha1Command): VerifyDecisionTablesSha1Result
    override fun repairDecisionTablesSha1(command: RepairDecisionTablesSha1Command): RepairDecisionTablesSha1Result
}
