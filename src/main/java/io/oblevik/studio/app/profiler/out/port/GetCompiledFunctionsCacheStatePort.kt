/*
 * An outbound port returning one GetCompiledFunctionsCacheStateResult object rather than a list
 * like the other cache-state ports.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult

interface GetCompiledFunctionsCacheStatePort {
    fun handle(event: GetCompiledFunctionsCacheStateEvent): GetCompiledFunctionsCacheStateResult
}
