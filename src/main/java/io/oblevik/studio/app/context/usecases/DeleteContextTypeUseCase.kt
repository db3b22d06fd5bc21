/*
 * Deletes a context type. It checks delete access for the command's profile code, maps the command
 * with DeleteContextTypeEvent.from and passes the event to DeleteContextTypePort.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.DeleteContextTypeCommand
import io.oblevik.studio.app.context.dto.DeleteContextTypeResult
import io.oblevik.studio.app.context.out.port.DeleteContextTypeEvent
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteContextTypeUseCase(
    private val deleteContextTypePort: DeleteContextTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteContextTypeCommand, DeleteContextTypeResult> {

    override fun handle(input: DeleteContextTypeCommand): DeleteContextTypeResult {

        authorizationFacade.checkDeleteContextTypeAccess(input.profileCode)

        val deleteContextTypeEvent = DeleteContextTypeEvent.from(input)

        deleteContextTypePort.handle(deleteContextTypeEvent)

        // Unlike create, no validation runs between mapping and the port call, and SUCCESS follows
        // whenever the port returns.
        return DeleteContextTypeResult.SUCCESS
    }

}
