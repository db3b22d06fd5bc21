/*
 * Redeclares the operations of CacheProfilerPort with unchanged signatures and adds no behaviour.
 * A class implementing this interface must supply all seven. Five operations read cache state and
 * two clear a cache. Each takes its own query or command object, so the inputs of one operation
 * can change without touching the others.
 */
package io.oblevik.studio.app.profiler.usecase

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
import io.oblevik.studio.app.profiler.`in`.port.CacheProfilerPort

/**
 * Every member is an abstract override, so this type can stand in wherever a CacheProfilerPort is
 * expected.
 */
interface CacheProfilerFacade : CacheProfilerPort {

    /**
     * Decision-table, function, version and prepared-table state each come back as a list.
     */
    override fun getDecisionTablesCacheState(query: GetDecisionTablesCacheStateQuery): List<GetDecisionTablesCacheStateResult>

    override fun getFunctionsCacheState(query: GetFunctionsCacheStateQuery): List<GetFunctionsCacheStateResult>

    override fun getVersionsCacheState(query: GetVersionsCacheStateQuery): List<GetVersionsCacheStateResult>

    override fun getPreparedDecisionTablesCacheState(query: GetPreparedDecisionTablesCacheStateQuery): List<GetPreparedDecisionTablesCacheStateResult>

    /**
     * The clearing operations return a result object rather than Unit, so the implementation
     * decides what outcome callers see.
     */
    override fun clearPreparedDecisionTablesCache(command: ClearPreparedDecisionTablesCacheCommand): ClearPreparedDecisionTablesCacheResult

    /**
     * Unlike the four list-returning state queries, compiled-function cache state comes back as
     * one result object.
     */
    override fun getCompiledFunctionsCacheState(query: GetCompiledFunctionsCacheStateQuery): GetCompiledFunctionsCacheStateResult

    override fun clearCompiledFunctionsCache(command: ClearCompiledFunctionsCacheCommand): ClearCompiledFunctionsCacheResult
}
