/*
 * Clears domain statistics once the profiler access check passes. The port builds the result
 * itself.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearDomainStatsUseCase(private val clearDomainStatsPort: ClearDomainStatsPort,
                              private val authorizationFacade: AuthorizationFacade) : UseCase<ClearDomainStatsCommand, ClearDomainStatsResult> {
    override fun handle(input: ClearDomainStatsCommand): ClearDomainStatsResult {
        // Placed first so an unauthorised caller never reaches the port.
        authorizationFacade.checkProfilerAccess()
        // The port's return value is passed straight back to the caller, so its result depends on
        // the implementation behind ClearDomainStatsPort.
        return clearDomainStatsPort.handle(ClearDomainStatsEvent())
    }
}
