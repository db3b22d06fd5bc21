/*
 * Clears the compiled-functions cache for a caller who passes the profiler access check. It passes
 * a new event to the out port and returns the port's own result unchanged.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheCommand
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCachePort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearCompiledFunctionsCacheUseCase(private val clearCompiledFunctionsCachePort: ClearCompiledFunctionsCachePort,
                                         private val authorizationFacade: AuthorizationFacade) : UseCase<ClearCompiledFunctionsCacheCommand, ClearCompiledFunctionsCacheResult> {
    override fun handle(input: ClearCompiledFunctionsCacheCommand): ClearCompiledFunctionsCacheResult {
        // Runs before the port call so that a failed check stops the clear. How failure is
        // signalled is up to AuthorizationFacade.
        authorizationFacade.checkProfilerAccess()
        // Nothing from the command is read; a new empty event is built on each call.
        return clearCompiledFunctionsCachePort.handle(ClearCompiledFunctionsCacheEvent())
    }
}
