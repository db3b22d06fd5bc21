/*
 * Declares the profiler cache operations that CacheProfilerController implements, and holds the
 * OpenAPI annotations so the docs stay apart from the HTTP mappings.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag

/**
 * All operations below are grouped under the Profiler tag in the generated OpenAPI description.
 */
@Tag(name = "Profiler")
interface CacheProfilerRestApi {
    @Operation(summary = "Returns decision tables cache state")
    fun getDecisionTablesCacheState(): List<GetDecisionTablesCacheStateResponse>

    @Operation(summary = "Returns functions cache state")
    fun getFunctionsCacheState(): List<GetFunctionsCacheStateResponse>

    @Operation(summary = "Returns flows cache state")
    fun getFlowsCacheState(): List<GetFlowsCacheStateResponse>

    @Operation(summary = "Returns versions cache state")
    fun getVersionsCacheState(): List<GetVersionsCacheStateResponse>

    @Operation(summary = "Returns prepared decision tables cache state")
    fun getPreparedDecisionTablesCacheState(): List<GetPreparedDecisionTablesCacheStateResponse>

    /**
     * Both clear operations return only a status wrapper, while the reads return lists of cache
     * state or, for compiled functions, a single object.
     */
    @Operation(summary = "Clears prepared decision tables cache")
    fun clearPreparedDecisionTablesCache(): ClearPreparedDecisionTablesCacheResponse

    @Operation(summary = "Returns compiled functions cache state")
    fun getCompiledFunctionsCacheState(): GetCompiledFunctionsCacheStateResponse

    @Operation(summary = "Clears compiled functions cache")
    fun clearCompiledFunctionsCache(): ClearCompiledFunctionsCacheResponse
}
