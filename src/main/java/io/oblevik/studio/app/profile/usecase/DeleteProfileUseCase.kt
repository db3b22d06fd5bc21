/*
 * Deletes a profile after an access check, converting the command into a DeleteProfileEvent for
 * the outbound delete port and reporting success once the port returns.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profile.dto.DeleteProfileCommand
import io.oblevik.studio.app.profile.dto.DeleteProfileResult
import io.oblevik.studio.app.profile.out.port.DeleteProfileEvent
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteProfileUseCase(
    private val deleteProfilePort: DeleteProfilePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteProfileCommand, DeleteProfileResult> {

    override fun handle(input: DeleteProfileCommand): DeleteProfileResult {

        // Unlike the assign flow, this check takes no profile code, so it covers profile deletion
        // as a whole.
        authorizationFacade.checkDeleteProfileAccess()

        val deleteProfileEvent = DeleteProfileEvent.from(input)
        deleteProfilePort.handle(deleteProfileEvent)

        return DeleteProfileResult.SUCCESS
    }
}
