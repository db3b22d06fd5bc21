/*
 * Returns CPU usage entries for a time window: after the profiler access check, the query's from
 * and to timestamps go into a GetCpuUsagesEvent and the port's list is returned.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import io.oblevik.studio.app.diagnostic.dto.GetCpuUsagesQuery
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetCpuUsagesUseCase(
    private val port: GetCpuUsagesPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetCpuUsagesQuery, List<CpuUsageResult>> {

    override fun handle(input: GetCpuUsagesQuery): List<CpuUsageResult> {
        authorizationFacade.checkProfilerAccess()
        // The window's order is not checked here, so a from later than to reaches the port as
        // given.
        return GetCpuUsagesEvent(
            timestampFrom = input.timestampFrom,
            timestampTo = input.timestampTo
        ).run(port::handle)
    }
}
