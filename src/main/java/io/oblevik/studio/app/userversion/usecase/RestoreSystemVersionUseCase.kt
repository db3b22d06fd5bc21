/*
 * Restores the system versions of a profile's regions: it checks restore access, turns the command
 * into an event for the outbound port, and reports a fixed success constant. Unlike the change use
 * case it runs no business validation, so an exception from the access check alone stops the port
 * call.
 */
package io.oblevik.studio.app.userversion.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionCommand
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionResult
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionEvent
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionPort

internal class RestoreSystemVersionUseCase (
    private val restoreSystemVersionPort: RestoreSystemVersionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<RestoreSystemVersionCommand, RestoreSystemVersionResult> {

    override fun handle(input: RestoreSystemVersionCommand): RestoreSystemVersionResult {
        // The profile code gates access and names the profile whose regions are restored.
        authorizationFacade.checkRestoreSystemVersionAccess(input.profileCode)
        val event: RestoreSystemVersionEvent = input.toEvent()
        restoreSystemVersionPort.handle(event)
        return RestoreSystemVersionResult.Companion.SUCCESS
    }
}
