/*
 * Updates one tag. After the access check, the command is converted by UpdateTagEvent.from and
 * passed to the update port. SUCCESS is returned whenever the port call returns without throwing.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.UpdateTagCommand
import io.oblevik.studio.app.tag.dto.UpdateTagResult
import io.oblevik.studio.app.tag.out.port.UpdateTagEvent
import io.oblevik.studio.app.tag.out.port.UpdateTagPort

class UpdateTagUseCase(
    private val updateTagPort: UpdateTagPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<UpdateTagCommand, UpdateTagResult> {
    override fun handle(input: UpdateTagCommand): UpdateTagResult {
        authorizationFacade.checkUpdateTagAccess()

        val updateTagEvent = UpdateTagEvent.from(input)
        // The port's return value is not used.
        updateTagPort.handle(updateTagEvent)
        return UpdateTagResult.SUCCESS
    }
}
