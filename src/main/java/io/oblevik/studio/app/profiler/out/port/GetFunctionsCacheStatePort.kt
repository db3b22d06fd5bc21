/*
 * An outbound port returning a list of GetFunctionsCacheStateResult, matching
 * CacheProfilerPort.getFunctionsCacheState.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult

interface GetFunctionsCacheStatePort {
    fun handle(event: GetFunctionsCacheStateEvent): List<GetFunctionsCacheStateResult>
}
