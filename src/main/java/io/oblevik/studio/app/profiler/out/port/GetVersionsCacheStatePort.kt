/*
 * An outbound port returning a list of GetVersionsCacheStateResult, the same type that
 * CacheProfilerPort.getVersionsCacheState returns.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult

interface GetVersionsCacheStatePort {
    fun handle(event: GetVersionsCacheStateEvent): List<GetVersionsCacheStateResult>
}
