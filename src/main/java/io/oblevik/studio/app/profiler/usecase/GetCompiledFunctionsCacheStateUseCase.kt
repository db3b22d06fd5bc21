/*
 * Returns the compiled functions cache state after an authorization check: handle first calls
 * checkProfilerAccess, then asks the port with a new event. The query argument is never read, so
 * its contents cannot change the result.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStatePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetCompiledFunctionsCacheStateUseCase(
    private val getCompiledFunctionsCacheStatePort: GetCompiledFunctionsCacheStatePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetCompiledFunctionsCacheStateQuery, GetCompiledFunctionsCacheStateResult> {

    override fun handle(input: GetCompiledFunctionsCacheStateQuery): GetCompiledFunctionsCacheStateResult {
        // This call must stay before the port call so that the cache is reached only after access
        // has been checked.
        authorizationFacade.checkProfilerAccess()
        return getCompiledFunctionsCacheStatePort.handle(GetCompiledFunctionsCacheStateEvent())
    }
}
