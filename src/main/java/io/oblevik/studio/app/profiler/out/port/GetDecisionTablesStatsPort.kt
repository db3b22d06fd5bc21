/*
 * An outbound port returning a single DecisionTablesStatsResult, the type that
 * ProfilerPort.getDecisionTablesStats also returns.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult

interface GetDecisionTablesStatsPort {
    fun handle(event: GetDecisionTablesStatsEvent): DecisionTablesStatsResult
}
