/*
 * Returns the state of the functions cache as a list of entries, obtained from the cache-state
 * port only after the caller passes the profiler access check.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStatePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetFunctionsCacheStateUseCase(
    private val getFunctionsCacheStatePort: GetFunctionsCacheStatePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFunctionsCacheStateQuery, List<GetFunctionsCacheStateResult>> {

    override fun handle(input: GetFunctionsCacheStateQuery): List<GetFunctionsCacheStateResult> {
        // Must stay ahead of the port call; its result is ignored, so a refusal can only take
        // effect by throwing.
        authorizationFacade.checkProfilerAccess()
        return getFunctionsCacheStatePort.handle(GetFunctionsCacheStateEvent())
    }
}
