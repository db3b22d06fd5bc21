/*
 * An outbound port returning one FunctionsStatsResult, the type that
 * ProfilerPort.getFunctionsStats returns.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult

interface GetFunctionsStatsPort {
    fun handle(event: GetFunctionsStatsEvent): FunctionsStatsResult
}
