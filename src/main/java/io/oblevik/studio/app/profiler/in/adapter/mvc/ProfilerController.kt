/*
 * Exposes the profiler over HTTP under the base path "profiler". Each kind of statistic (JDBC
 * usage, decision tables, functions, flows, domains) has a GET endpoint that reads it and a POST
 * endpoint that clears it, and two more POST endpoints verify and repair decision-table SHA-1
 * values. Every handler takes the same three steps: log the request through RequestLogger, pass a
 * new argument-free query or command to ProfilerFacade, and turn the facade's result into a
 * response type through that type's companion from function. The only state is the logger, and all
 * the work is done behind the facade.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsResponse
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearJdbcUsageCommand
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesStatsQuery
import io.oblevik.studio.app.profiler.dto.GetDomainStatsQuery
import io.oblevik.studio.app.profiler.dto.GetFlowsStatsQuery
import io.oblevik.studio.app.profiler.dto.GetFunctionsStatsQuery
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageQuery
import io.oblevik.studio.app.profiler.dto.RepairDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.dto.VerifyDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.usecase.ProfilerFacade
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * The Spring mappings and the JSON content type live here, and the OpenAPI summaries for the same
 * methods sit on ProfilerRestApi, so a new endpoint needs both an override here and a declaration
 * there.
 */
@RestController
@RequestMapping("profiler")
class ProfilerController(private val profilerFacade: ProfilerFacade) : ProfilerRestApi {
    /**
     * KotlinLogging names this logger after the enclosing class, and every handler passes it to
     * RequestLogger, so all request log lines from this controller share one logger name.
     */
    private val logger = KotlinLogging.logger {}

    @GetMapping(value = ["usage/jdbc"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getJdbcUsage(): List<GetJdbcUsageResponse> {
        // Logging runs before the facade call, so the request is recorded even when the facade
        // then throws.
        RequestLogger.logRequest(logger)
        // Each facade element is mapped on its own, so an empty facade result becomes an empty
        // JSON array rather than an error.
        return profilerFacade.getJdbcUsage(GetJdbcUsageQuery()).map(GetJdbcUsageResponse::from)
    }

    @PostMapping(value = ["usage/jdbc/clear"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun clearJdbcUsage(): ClearJdbcUsageResponse {
        RequestLogger.logRequest(logger)
        // Each clear endpoint is a POST on the path of its matching GET with a trailing clear
        // segment.
        val result = profilerFacade.clearJdbcUsage(ClearJdbcUsageCommand())
        return ClearJdbcUsageResponse.from(result)
    }

    @GetMapping(value = ["stats/decision-tables"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDecisionTablesStats(): GetDecisionTablesStatsResponse {
        RequestLogger.logRequest(logger)
        // The query carries no fields, so the endpoint takes no request parameters and the facade
        // decides what to gather.
        val decisionTablesStats = profilerFacade.getDecisionTablesStats(GetDecisionTablesStatsQuery())
        return GetDecisionTablesStatsResponse.from(decisionTablesStats)
    }

    @PostMapping(value = ["stats/decision-tables/clear"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun clearDecisionTablesStats(): ClearDecisionTablesStatsResponse {
        RequestLogger.logRequest(logger)
        val result = profilerFacade.clearDecisionTablesStats(ClearDecisionTablesStatsCommand())
        return ClearDecisionTablesStatsResponse.from(result)
    }

    @GetMapping(value = ["stats/functions"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getFunctionsStats(): GetFunctionsStatsResponse {
        RequestLogger.logRequest(logger)
        val functionsStats = profilerFacade.getFunctionsStats(GetFunctionsStatsQuery())
        return GetFunctionsStatsResponse.from(functionsStats)
    }

    @PostMapping(value = ["stats/functions/clear"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun clearFunctionsStats(): ClearFunctionsStatsResponse {
        RequestLogger.logRequest(logger)
        val result = profilerFacade.clearFunctionsStats(ClearFunctionsStatsCommand())
        return ClearFunctionsStatsResponse.from(result)
    }

    @GetMapping(value = ["stats/flows"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getFlowsStats(): GetFlowsStatsResponse {
        RequestLogger.logRequest(logger)
        val flowsStats = profilerFacade.getFlowsStats(GetFlowsStatsQuery())
        return GetFlowsStatsResponse.from(flowsStats)
    }

    @PostMapping(value = ["stats/flows/clear"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun clearFlowsStats(): ClearFlowsStatsResponse {
        RequestLogger.logRequest(logger)
        // ClearFlowsStatsResponse is imported from the dto package, not taken from this package,
        // so the from function called here is defined on that type.
        val result = profilerFacade.clearFlowsStats(ClearFlowsStatsCommand())
        return ClearFlowsStatsResponse.from(result)
    }

    @GetMapping(value = ["stats/domains"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDomainStats(): List<GetDomainStatsResponse> {
        RequestLogger.logRequest(logger)
        // Like the JDBC usage endpoint, this returns a list built element by element, not a single
        // wrapper object.
        return profilerFacade.getDomainStats(GetDomainStatsQuery()).map(GetDomainStatsResponse::from)
    }

    @PostMapping(value = ["stats/domains/clear"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun clearDomainStats(): ClearDomainStatsResponse {
        RequestLogger.logRequest(logger)
        val result = profilerFacade.clearDomainStats(ClearDomainStatsCommand())
        return ClearDomainStatsResponse.from(result)
    }

    @PostMapping(value = ["sha1/verify"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun verifyDecisionTablesSha1(): VerifyDecisionTablesSha1Response {
        RequestLogger.logRequest(logger)
        // Verify and repair both report four counts of correct and incorrect tables and entries,
        // and each is mapped through its own response type.
        val result = profilerFacade.verifyDecisionTablesSha1(VerifyDecisionTablesSha1Command())
        return VerifyDecisionTablesSha1Response.from(result)
    }

    @PostMapping(value = ["sha1/repair"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun repairDecisionTablesSha1(): RepairDecisionTablesSha1Response {
        RequestLogger.logRequest(logger)
        val result = profilerFacade.repairDecisionTablesSha1(RepairDecisionTablesSha1Command())
        return RepairDecisionTablesSha1Response.from(result)
    }

}
