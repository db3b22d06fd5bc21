/*
 * Clears flow statistics after the profiler access check and reports a constant outcome rather
 * than anything the port supplies.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFlowsStatsResult
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearFlowsStatsUseCase(private val clearFlowsStatsPort: ClearFlowsStatsPort,
                             private val authorizationFacade: AuthorizationFacade) : UseCase<ClearFlowsStatsCommand, ClearFlowsStatsResult> {
    override fun handle(input: ClearFlowsStatsCommand): ClearFlowsStatsResult {
        // A failed check must stop execution here, before the event is sent.
        authorizationFacade.checkProfilerAccess()
        clearFlowsStatsPort.handle(ClearFlowsStatsEvent())
        // Reached only when both calls above return normally, so this value shows only that no
        // exception occurred.
        return ClearFlowsStatsResult.SUCCESS
    }
}
