/*
 * Reads function statistics: one profiler access check, then one call to the statistics port,
 * whose single aggregate result is passed back.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult
import io.oblevik.studio.app.profiler.dto.GetFunctionsStatsQuery
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetFunctionsStatsUseCase(
    private val getFunctionsStatsPort: GetFunctionsStatsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFunctionsStatsQuery, FunctionsStatsResult> {

    override fun handle(input: GetFunctionsStatsQuery): FunctionsStatsResult {
        authorizationFacade.checkProfilerAccess()
        // Each call constructs its own argument-free event, so nothing is shared between calls.
        return getFunctionsStatsPort.handle(GetFunctionsStatsEvent())
    }
}
