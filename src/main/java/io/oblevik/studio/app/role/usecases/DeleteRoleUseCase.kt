/*
 * Checks delete access, wraps the command with DeleteRoleEvent.from and passes the event to the
 * delete port. The method's only return value is SUCCESS, so a failed check or port call can reach
 * the caller only as an exception.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.role.dto.DeleteRoleCommand
import io.oblevik.studio.app.role.dto.DeleteRoleResult
import io.oblevik.studio.app.role.out.port.DeleteRoleEvent
import io.oblevik.studio.app.role.out.port.DeleteRolePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteRoleUseCase(
    private val deleteRolePort: DeleteRolePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteRoleCommand, DeleteRoleResult> {

    override fun handle(input: DeleteRoleCommand): DeleteRoleResult {
        authorizationFacade.checkDeleteRoleAccess()
        val event = DeleteRoleEvent.from(input)
        deleteRolePort.handle(event)
        return DeleteRoleResult.SUCCESS
    }
}
