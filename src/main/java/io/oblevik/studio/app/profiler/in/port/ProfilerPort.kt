/*
 * Declares the inbound contract for reading and resetting profiler statistics, pairing each read
 * with a clear for JDBC usage, decision tables, functions, flows and domain statistics. Two
 * further operations verify and repair decision tables SHA-1 data. Their result types come from
 * the out.port package, while the rest come from the dto package. Every method takes a single
 * query or command object, and the interface encodes no call order.
 */
package io.oblevik.studio.app.profiler.`in`.port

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

interface ProfilerPort {
    /**
     * Returns a list, as getDomainStats does; the decision tables, functions and flows reads each
     * return a single result object.
     */
    fun getJdbcUsage(command: GetJdbcUsageQuery): List<GetJdbcUsageResult>
    fun clearJdbcUsage(command: ClearJdbcUsageCommand): ClearJdbcUsageResult

    fun getDecisionTablesStats(command: GetDecisionTablesStatsQuery): DecisionTablesStatsResult
    fun clearDecisionTablesStats(command: ClearDecisionTablesStatsCommand): ClearDecisionTablesStatsResult

    fun getFunctionsStats(command: GetFunctionsStatsQuery): FunctionsStatsResult
    fun clearFunctionsStats(command: ClearFunctionsStatsCommand): ClearFunctionsStatsResult

    fun getFlowsStats(command: GetFlowsStatsQuery): FlowsStatsResult
    fun clearFlowsStats(command: ClearFlowsStatsCommand): ClearFlowsStatsResult

    fun getDomainStats(query: GetDomainStatsQuery): List<GetDomainStatsResult>
    fun clearDomainStats(command: ClearDomainStatsCommand): ClearDomainStatsResult

    /**
     * Verify and repair are independent calls with separate command types, and nothing here
     * requires verify to run before repair.
     */
    fun verifyDecisionTablesSha1(command: VerifyDecisionTablesSha1Command): VerifyDecisionTablesSha1Result
    /**
     * Returns counts of correct and incorrect decision tables and entries, as declared in
     * RepairDecisionTablesSha1Result.
     */
    fun repairDecisionTablesSha1(command: RepairDecisionTablesSha1Command): RepairDecisionTablesSha1Result
}
