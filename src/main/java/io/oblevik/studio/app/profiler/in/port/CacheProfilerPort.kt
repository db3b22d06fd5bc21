/*
 * Declares the inbound contract for inspecting and clearing profiler caches. Each method takes a
 * query or command object and returns result DTOs, and the interface defines no shared state.
 * Reads cover the decision tables, functions, versions, prepared decision tables and compiled
 * functions caches. Clearing exists only for the prepared decision tables and compiled functions
 * caches.
 */
package io.oblevik.studio.app.profiler.`in`.port

import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheCommand
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheCommand
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult

interface CacheProfilerPort {
    /**
     * Returns a list of results, unlike getCompiledFunctionsCacheState, which returns a single
     * object.
     */
    fun getDecisionTablesCacheState(query: GetDecisionTablesCacheStateQuery): List<GetDecisionTablesCacheStateResult>
    fun getFunctionsCacheState(query: GetFunctionsCacheStateQuery): List<GetFunctionsCacheStateResult>
    fun getVersionsCacheState(query: GetVersionsCacheStateQuery): List<GetVersionsCacheStateResult>
    fun getPreparedDecisionTablesCacheState(query: GetPreparedDecisionTablesCacheStateQuery): List<GetPreparedDecisionTablesCacheStateResult>
    /**
     * This is one of only two clear operations here; the decision tables, functions and versions
     * caches have no clear method on this interface.
     */
    fun clearPreparedDecisionTablesCache(command: ClearPreparedDecisionTablesCacheCommand): ClearPreparedDecisionTablesCacheResult
    fun getCompiledFunctionsCacheState(query: GetCompiledFunctionsCacheStateQuery): GetCompiledFunctionsCacheStateResult
    fun clearCompiledFunctionsCache(command: ClearCompiledFunctionsCacheCommand): ClearCompiledFunctionsCacheResult
}
