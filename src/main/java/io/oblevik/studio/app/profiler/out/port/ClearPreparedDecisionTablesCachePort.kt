/*
 * An outbound port returning ClearPreparedDecisionTablesCacheResult, the same type that
 * CacheProfilerPort.clearPreparedDecisionTablesCache returns.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult

interface ClearPreparedDecisionTablesCachePort {
    fun handle(event: ClearPreparedDecisionTablesCacheEvent): ClearPreparedDecisionTablesCacheResult
}
