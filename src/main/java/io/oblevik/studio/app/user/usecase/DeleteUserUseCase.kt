/*
 * Deletes a user by login after an access check. There is no validation step, and the event is
 * built directly from the login.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.DeleteUserCommand
import io.oblevik.studio.app.user.dto.DeleteUserResult
import io.oblevik.studio.app.user.out.port.DeleteUserEvent
import io.oblevik.studio.app.user.out.port.DeleteUserPort

class DeleteUserUseCase(
    private val deleteUserPort: DeleteUserPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteUserCommand, DeleteUserResult>
 {

    override fun handle(input: DeleteUserCommand): DeleteUserResult {
        // Unlike the create and export checks, this one receives the target login, so access can
        // depend on which user is being deleted.
        authorizationFacade.checkDeleteUserAccess(input.userLogin)

        val event = DeleteUserEvent(input.userLogin)
        deleteUserPort.handle(event)
        
        return DeleteUserResult.SUCCESS
    }
}
