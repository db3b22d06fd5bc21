/*
 * Returns the versions cache state as a list, read through its cache-state port after the profiler
 * access check.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStatePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetVersionsCacheStateUseCase(
    private val getVersionsCacheStatePort: GetVersionsCacheStatePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetVersionsCacheStateQuery, List<GetVersionsCacheStateResult>> {

    /**
     * Holds no state of its own; every call repeats the check and builds a fresh argument-free
     * event for the port.
     */
    override fun handle(input: GetVersionsCacheStateQuery): List<GetVersionsCacheStateResult> {
        authorizationFacade.checkProfilerAccess()
        return getVersionsCacheStatePort.handle(GetVersionsCacheStateEvent())
    }
}
