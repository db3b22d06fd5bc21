/*
 * An outbound port returning a single FlowsStatsResult for the parameterless event.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.FlowsStatsResult

interface GetFlowsStatsPort {
    fun handle(event: GetFlowsStatsEvent): FlowsStatsResult
}
