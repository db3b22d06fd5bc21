/*
 * Authorizes the caller for the command's profile code, then turns the command into an
 * UpdateVersionEvent and hands it to the port, always answering SUCCESS when both calls return.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.UpdateVersionCommand
import io.oblevik.studio.app.region.dto.UpdateVersionResult
import io.oblevik.studio.app.region.out.port.UpdateVersionEvent
import io.oblevik.studio.app.region.out.port.UpdateVersionPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class UpdateVersionUseCase(private val updateVersionPort: UpdateVersionPort,
                                    private val authorizationFacade: AuthorizationFacade) :
        UseCase<UpdateVersionCommand, UpdateVersionResult> {

    override fun handle(input: UpdateVersionCommand): UpdateVersionResult {
        // Comes first so that an exception thrown here stops the update before any event reaches
        // the port.
        authorizationFacade.checkUpdateVersionAccess(input.profileCode)

        val event = createUpdateVersionEvent(input)
        updateVersionPort.handle(event)

        return UpdateVersionResult.SUCCESS
    }

    /**
     * Fields are passed by position, so their order must follow UpdateVersionEvent's constructor;
     * only the description of updateVersion is copied into the nested UpdateVersion.
     */
    private fun createUpdateVersionEvent(input: UpdateVersionCommand): UpdateVersionEvent {
        return UpdateVersionEvent(
                input.regionCode,
                input.profileCode,
                input.versionNumber,
                UpdateVersionEvent.UpdateVersion(input.updateVersion.description)
        )
    }

}
