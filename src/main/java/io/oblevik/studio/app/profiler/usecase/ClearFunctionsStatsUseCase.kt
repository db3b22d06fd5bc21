/*
 * Clears function statistics for a caller with profiler access. It sends an empty event to the
 * port and always answers with the same constant.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsResult
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearFunctionsStatsUseCase(private val clearFunctionsStatsPort: ClearFunctionsStatsPort,
                                 private val authorizationFacade: AuthorizationFacade) : UseCase<ClearFunctionsStatsCommand, ClearFunctionsStatsResult> {
    override fun handle(input: ClearFunctionsStatsCommand): ClearFunctionsStatsResult {
        // Order matters: checking after the port call would let an unauthorised caller clear the
        // statistics.
        authorizationFacade.checkProfilerAccess()
        clearFunctionsStatsPort.handle(ClearFunctionsStatsEvent())
        // The port call's outcome is not inspected; any exception it throws propagates before this
        // line.
        return ClearFunctionsStatsResult.SUCCESS
    }
}
