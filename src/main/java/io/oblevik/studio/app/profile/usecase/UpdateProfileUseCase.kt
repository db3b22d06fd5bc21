/*
 * Updates a profile by checking update access, converting the command into an event and handing it
 * to the update port.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profile.dto.UpdateProfileCommand
import io.oblevik.studio.app.profile.dto.UpdateProfileResult
import io.oblevik.studio.app.profile.out.port.UpdateProfileEvent
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import io.oblevik.studio.app.security.AuthorizationFacade

class UpdateProfileUseCase(
    private val updateProfilePort: UpdateProfilePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateProfileCommand, UpdateProfileResult> {

    override fun handle(input: UpdateProfileCommand): UpdateProfileResult {
        authorizationFacade.checkUpdateProfileAccess()
        val event = UpdateProfileEvent.from(input)
        updateProfilePort.handle(event)
        // Returned whenever the port call completes without throwing; nothing from the port is
        // inspected.
        return UpdateProfileResult.SUCCESS
    }
}
