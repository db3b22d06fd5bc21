/*
 * Implements CacheProfilerFacade by handing each call to exactly one injected use case, passing
 * the query or command unchanged and returning that use case's result as is. The facade holds no
 * state and makes no checks of its own. Authorization and port access happen inside the use cases:
 * GetDecisionTablesCacheStateUseCase and GetCompiledFunctionsCacheStateUseCase, for example, call
 * checkProfilerAccess before they reach their port. Most reads return lists, the compiled
 * functions read returns a single object, and the two clear operations take commands.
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

/**
 * Each of the seven use cases backs exactly one override. Adding a facade method therefore means
 * adding a constructor parameter here and supplying it wherever this class is built.
 */
class DefaultCacheProfilerFacade(
    private val getDecisionTablesCacheStateUseCase: GetDecisionTablesCacheStateUseCase,
    private val getFunctionsCacheStateUseCase: GetFunctionsCacheStateUseCase,
    private val getVersionsCacheStateUseCase: GetVersionsCacheStateUseCase,
    private val getPreparedDecisionTablesCacheStateUseCase: GetPreparedDecisionTablesCacheStateUseCase,
    private val clearPreparedDecisionTablesCacheUseCase: ClearPreparedDecisionTablesCacheUseCase,
    private val getCompiledFunctionsCacheStateUseCase: GetCompiledFunctionsCacheStateUseCase,
    private val clearCompiledFunctionsCacheUseCase: ClearCompiledFunctionsCacheUseCase,
) : CacheProfilerFacade {
    override fun getDecisionTablesCacheState(
        query: GetDecisionTablesCacheStateQuery,
    ): List<GetDecisionTablesCacheStateResult> = getDecisionTablesCacheStateUseCase.handle(query)

    override fun getFunctionsCacheState(query: GetFunctionsCacheStateQuery): List<GetFunctionsCacheStateResult> =
        getFunctionsCacheStateUseCase.handle(query)

    override fun getVersionsCacheState(query: GetVersionsCacheStateQuery): List<GetVersionsCacheStateResult> =
        getVersionsCacheStateUseCase.handle(query)

    /**
     * Unlike the other reads in this class, compiled functions state comes back as one result
     * object rather than a list, following the use case's declared output type.
     */
    override fun getCompiledFunctionsCacheState(
        query: GetCompiledFunctionsCacheStateQuery,
    ): GetCompiledFunctionsCacheStateResult = getCompiledFunctionsCacheStateUseCase.handle(query)

    override fun getPreparedDecisionTablesCacheState(
        query: GetPreparedDecisionTablesCacheStateQuery,
    ): List<GetPreparedDecisionTablesCacheStateResult> = getPreparedDecisionTablesCacheStateUseCase.handle(query)

    /**
     * Clearing does not re-read the cache, so a caller that wants to see the effect must call
     * getPreparedDecisionTablesCacheState afterwards.
     */
    override fun clearPreparedDecisionTablesCache(
        command: ClearPreparedDecisionTablesCacheCommand,
    ): ClearPreparedDecisionTablesCacheResult = clearPreparedDecisionTablesCacheUseCase.handle(command)

    /**
     * Like the prepared decision tables clear, this only returns the use case's own result and
     * does not fetch the state again.
     */
    override fun clearCompiledFunctionsCache(
        command: ClearCompiledFunctionsCacheCommand,
    ): ClearCompiledFunctionsCacheResult = clearCompiledFunctionsCacheUseCase.handle(command)
}
