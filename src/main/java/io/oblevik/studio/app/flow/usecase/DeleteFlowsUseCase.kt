/*
 * Deletes flows in three steps: it checks delete access for the command's codes and profile,
 * builds an event from the command, and hands that event to the delete port. It then reports
 * SUCCESS.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.DeleteFlowsCommand
import io.oblevik.studio.app.flow.dto.DeleteFlowsResult
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class DeleteFlowsUseCase(
        private val deleteFlowsPort: DeleteFlowsPort,
        private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteFlowsCommand, DeleteFlowsResult> {
    override fun handle(input: DeleteFlowsCommand): DeleteFlowsResult {
        // The check runs before the port so that, if it throws, nothing is deleted. toSet drops
        // duplicate codes before the check.
        authorizationFacade.checkDeleteFlowsAccess(input.codes.toSet(), input.profileCode)
        val event = input.toEvent()
        deleteFlowsPort.handle(event)
        return DeleteFlowsResult.SUCCESS
    }
}
