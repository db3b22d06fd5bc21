/*
 * Releases the lock of one work session by its id. It checks access, sends the id to the port,
 * then returns a success result.
 */
package io.oblevik.studio.app.administration.usecases

import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockCommand
import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockResult
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

class ReleaseWorkSessionLockUseCase(
    private val releaseWorkSessionLockPort: ReleaseWorkSessionLockPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ReleaseWorkSessionLockCommand, ReleaseWorkSessionLockResult> {

    override fun handle(input: ReleaseWorkSessionLockCommand): ReleaseWorkSessionLockResult {

        // This check must come first; only an exception from it stops the port call.
        authorizationFacade.checkReleaseWorkSessionLockAccess()

        // The id passes through unchanged; no range or existence check happens here.
        val event = ReleaseWorkSessionLockEvent(input.workSessionId)
        releaseWorkSessionLockPort.handle(event)

        // Returns a predefined SUCCESS constant rather than building a result. It is returned
        // whenever the port returns normally.
        return ReleaseWorkSessionLockResult.SUCCESS
    }
}
