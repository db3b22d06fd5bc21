/*
 * Deletes a list of runtime tokens: the delete-access check runs, the command becomes an event for
 * the delete port, and the fixed SUCCESS value is returned.
 */
package io.oblevik.studio.app.token.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.token.dto.DeleteTokenListCommand
import io.oblevik.studio.app.token.dto.DeleteTokenListResult
import io.oblevik.studio.app.token.out.port.DeleteRuntimeTokenPort

/**
 * Deletes runtime tokens after checking access.
 */
class DeleteTokenUseCase(
    private val deleteRuntimeTokenPort: DeleteRuntimeTokenPort,
    private val authorizationFacade: AuthorizationFacade

) : UseCase<DeleteTokenListCommand, DeleteTokenListResult> {

    override fun handle(input: DeleteTokenListCommand): DeleteTokenListResult {
        // Runs before the event is built, so an exception here leaves the delete port uncalled.
        authorizationFacade.checkDeleteTokensAccess()
        val event = input.toEvent()
        deleteRuntimeTokenPort.handle(event)
        return DeleteTokenListResult.SUCCESS
    }
}
