/*
 * Reads domain statistics: a profiler access check runs, then the statistics port is asked for a
 * list of results, which is returned unchanged.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetDomainStatsQuery
import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetDomainStatsUseCase(
    private val getDomainStatsPort: GetDomainStatsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetDomainStatsQuery, List<GetDomainStatsResult>> {

    override fun handle(input: GetDomainStatsQuery): List<GetDomainStatsResult> {
        // Its outcome is not read, so a denial must throw to keep the port from being called.
        authorizationFacade.checkProfilerAccess()
        return getDomainStatsPort.handle(GetDomainStatsEvent())
    }
}
