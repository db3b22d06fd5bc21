/*
 * Declares the profiler's HTTP operations with their OpenAPI summaries, grouped under the Profiler
 * tag. ProfilerController implements the interface and adds the Spring mappings, so no routes are
 * defined here.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag

/**
 * Each method's return type is the JSON body its endpoint sends, so changing a signature here
 * forces the matching change in ProfilerController.
 */
@Tag(name = "Profiler")
interface ProfilerRestApi {
    @Operation(summary = "Returns jdbc usage statistics")
    fun getJdbcUsage(): List<GetJdbcUsageResponse>

    @Operation(summary = "Clears jdbc usage statistics")
    fun clearJdbcUsage(): ClearJdbcUsageResponse

    @Operation(summary = "Returns decision tables statistics")
    fun getDecisionTablesStats(): GetDecisionTablesStatsResponse

    @Operation(summary = "Clears decision tables statistics")
    fun clearDecisionTablesStats(): ClearDecisionTablesStatsResponse


    @Operation(summary = "Returns functions statistics")
    fun getFunctionsStats(): GetFunctionsStatsResponse

    @Operation(summary = "Clears functions statistics")
    fun clearFunctionsStats(): ClearFunctionsStatsResponse

    @Operation(summary = "Returns flows statistics")
    fun getFlowsStats(): GetFlowsStatsResponse

    /**
     * Unlike the other response types named here, ClearFlowsStatsResponse is imported from the dto
     * package.
     */
    @Operation(summary = "Clears flows statistics")
    fun clearFlowsStats(): ClearFlowsStatsResponse

    @Operation(summary = "Returns domain statistics")
    fun getDomainStats(): List<GetDomainStatsResponse>

    @Operation(summary = "Clears domain statistics")
    fun clearDomainStats(): ClearDomainStatsResponse

    @Operation(summary = "Verifies decision tables sha1")
    fun verifyDecisionTablesSha1(): VerifyDecisionTablesSha1Response

    @Operation(summary = "Repairs decision tables sha1")
    fun repairDecisionTablesSha1(): RepairDecisionTablesSha1Response

}
