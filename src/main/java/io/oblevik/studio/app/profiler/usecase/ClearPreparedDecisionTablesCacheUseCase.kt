/*
 * Clears the prepared decision-tables cache for callers who pass the profiler access check. The
 * port's result is forwarded unchanged, unlike the statistics use cases that return a fixed
 * constant. It matches the clearPreparedDecisionTablesCache operation on CacheProfilerFacade.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheCommand
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCachePort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearPreparedDecisionTablesCacheUseCase(private val clearPreparedDecisionTablesCachePort: ClearPreparedDecisionTablesCachePort,
                                              private val authorizationFacade: AuthorizationFacade) : UseCase<ClearPreparedDecisionTablesCacheCommand, ClearPreparedDecisionTablesCacheResult> {
    override fun handle(input: ClearPreparedDecisionTablesCacheCommand): ClearPreparedDecisionTablesCacheResult {
        // Runs first so the cache stays intact when access is refused.
        authorizationFacade.checkProfilerAccess()
        // The event is created fresh for each call, and whatever the port reports is returned as
        // this use case's result.
        return clearPreparedDecisionTablesCachePort.handle(ClearPreparedDecisionTablesCacheEvent())
    }
}
