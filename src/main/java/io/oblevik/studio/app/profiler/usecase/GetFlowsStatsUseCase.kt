/*
 * Reads flow statistics behind the profiler access check and returns the port's single aggregate
 * result rather than a list.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.dto.GetFlowsStatsQuery
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetFlowsStatsUseCase(
    private val getFlowsStatsPort: GetFlowsStatsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFlowsStatsQuery, FlowsStatsResult> {

    override fun handle(input: GetFlowsStatsQuery): FlowsStatsResult {
        authorizationFacade.checkProfilerAccess()
        // A new event with no arguments is built on each call and handed straight to the port.
        return getFlowsStatsPort.handle(GetFlowsStatsEvent())
    }
}
