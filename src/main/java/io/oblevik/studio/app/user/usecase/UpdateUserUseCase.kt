/*
 * Updates a user: after the update access check, UpdateUserEvent.from turns the command into a
 * port event, and the port's result is returned unchanged, so the port alone decides what the
 * update reports.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.UpdateUserCommand
import io.oblevik.studio.app.user.dto.UpdateUserResult
import io.oblevik.studio.app.user.out.port.UpdateUserEvent
import io.oblevik.studio.app.user.out.port.UpdateUserPort

class UpdateUserUseCase(
    private val updateUserPort: UpdateUserPort,
    private val authorizationFacade: AuthorizationFacade,
) :
    UseCase<UpdateUserCommand, UpdateUserResult> {

    override fun handle(input: UpdateUserCommand): UpdateUserResult {
        authorizationFacade.checkUpdateUserAccess()

        val event = UpdateUserEvent.from(input)
        return updateUserPort.handle(event)
    }
}
