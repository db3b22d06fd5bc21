/*
 * Serves read-only snapshots of several profiler caches over HTTP under profiler/cache, plus POST
 * endpoints that clear the prepared decision tables cache and the compiled functions cache. Every
 * handler runs the same steps in the same order: log the request, build a query or command with no
 * arguments, pass it to CacheProfilerFacade, and turn the facade's result into a response type.
 * The controller keeps no state of its own beyond its logger. Most list results are converted one
 * element at a time with each response's from. The functions and flows handlers instead pass the
 * whole collection to a single map call.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheCommand
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheCommand
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateQuery
import io.oblevik.studio.app.profiler.usecase.CacheProfilerFacade
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * Spring joins this path prefix to each handler mapping below, so the versions handler, for
 * example, answers GET profiler/cache/versions.
 */
@RestController
@RequestMapping("profiler/cache")
class CacheProfilerController(
    private val cacheProfilerFacade: CacheProfilerFacade
) : CacheProfilerRestApi {

    /**
     * The empty lambda lets KotlinLogging name the logger after the enclosing class.
     */
    private val logger: KLogger = KotlinLogging.logger { }

    @GetMapping("decision-tables", produces = [APPLICATION_JSON_VALUE])
    override fun getDecisionTablesCacheState(): List<GetDecisionTablesCacheStateResponse> {
        // This runs before any facade work, so the request is logged even if the facade call then
        // throws.
        RequestLogger.logRequest(logger)
        // The query is built with no arguments because the endpoint takes no request parameters.
        val getDecisionTablesCacheStateQuery = GetDecisionTablesCacheStateQuery()
        val decisionTablesCacheState = cacheProfilerFacade.getDecisionTablesCacheState(getDecisionTablesCacheStateQuery)
        return decisionTablesCacheState.map { GetDecisionTablesCacheStateResponse.from(it) }
    }

    @GetMapping("functions", produces = [APPLICATION_JSON_VALUE])
    override fun getFunctionsCacheState(): List<GetFunctionsCacheStateResponse> {
        RequestLogger.logRequest(logger)
        val getFunctionsCacheStateQuery = GetFunctionsCacheStateQuery()
        val functionsCacheState = cacheProfilerFacade.getFunctionsCacheState(getFunctionsCacheStateQuery)
        // The whole functions cache state goes to one map call, so GetFunctionsCacheStateResponse
        // decides how entries become list items.
        return GetFunctionsCacheStateResponse.map(functionsCacheState)
    }

    @GetMapping("flows", produces = [APPLICATION_JSON_VALUE])
    override fun getFlowsCacheState(): List<GetFlowsCacheStateResponse> {
        RequestLogger.logRequest(logger)
        // Flows read the same functions cache state as the functions endpoint, and only
        // GetFlowsCacheStateResponse.map shapes the result differently.
        val getFunctionsCacheStateQuery = GetFunctionsCacheStateQuery()
        val functionsCacheState = cacheProfilerFacade.getFunctionsCacheState(getFunctionsCacheStateQuery)
        return GetFlowsCacheStateResponse.map(functionsCacheState)
    }

    @GetMapping("versions", produces = [APPLICATION_JSON_VALUE])
    override fun getVersionsCacheState(): List<GetVersionsCacheStateResponse> {
        RequestLogger.logRequest(logger)
        val getVersionsCacheStateQuery = GetVersionsCacheStateQuery()
        val versionsCacheState = cacheProfilerFacade.getVersionsCacheState(getVersionsCacheStateQuery)
        return versionsCacheState.map { GetVersionsCacheStateResponse.from(it) }
    }

    @GetMapping("prepared-decision-tables", produces = [APPLICATION_JSON_VALUE])
    override fun getPreparedDecisionTablesCacheState(): List<GetPreparedDecisionTablesCacheStateResponse> {
        RequestLogger.logRequest(logger)
        val getPreparedDecisionTablesCacheStateQuery = GetPreparedDecisionTablesCacheStateQuery()
        val preparedDecisionTablesCacheState = cacheProfilerFacade.getPreparedDecisionTablesCacheState(getPreparedDecisionTablesCacheStateQuery)
        return preparedDecisionTablesCacheState.map { GetPreparedDecisionTablesCacheStateResponse.from(it) }
    }

    /**
     * Clearing changes server state, so this is mapped to POST rather than GET, and the response
     * reports the facade's status.
     */
    @PostMapping("prepared-decision-tables/clear", produces = [APPLICATION_JSON_VALUE])
    override fun clearPreparedDecisionTablesCache(): ClearPreparedDecisionTablesCacheResponse {
        RequestLogger.logRequest(logger)
        val request = ClearPreparedDecisionTablesCacheCommand()
        val result = cacheProfilerFacade.clearPreparedDecisionTablesCache(request)
        return ClearPreparedDecisionTablesCacheResponse.from(result)
    }

    @GetMapping("compiled-functions", produces = [APPLICATION_JSON_VALUE])
    override fun getCompiledFunctionsCacheState(): GetCompiledFunctionsCacheStateResponse {
        RequestLogger.logRequest(logger)
        val getCompiledFunctionsCacheStateQuery = GetCompiledFunctionsCacheStateQuery()
        val compiledFunctionsCacheState = cacheProfilerFacade.getCompiledFunctionsCacheState(getCompiledFunctionsCacheStateQuery)
        return GetCompiledFunctionsCacheStateResponse.from(compiledFunctionsCacheState)
    }

    @PostMapping("compiled-functions/clear", produces = [APPLICATION_JSON_VALUE])
    override fun clearCompiledFunctionsCache(): ClearCompiledFunctionsCacheResponse {
        RequestLogger.logRequest(logger)
        val request = ClearCompiledFunctionsCacheCommand()
        val result = cacheProfilerFacade.clearCompiledFunctionsCache(request)
        return ClearCompiledFunctionsCacheResponse.from(result)
    }

}
