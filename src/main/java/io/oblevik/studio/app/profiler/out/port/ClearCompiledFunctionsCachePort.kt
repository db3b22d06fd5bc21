/*
 * An outbound port that takes the empty event and returns the same
 * ClearCompiledFunctionsCacheResult type that CacheProfilerPort exposes.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult

interface ClearCompiledFunctionsCachePort {
    fun handle(event: ClearCompiledFunctionsCacheEvent): ClearCompiledFunctionsCacheResult
}
