/*
 * Deletes a region in three ordered steps: an access check for the profile, a guard against any
 * active work session, and then a DeleteRegionEvent handed to the port. Each step runs only if the
 * one before it returned normally, so a thrown exception stops the flow before anything reaches
 * the port.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.CannotDeleteRegionIfWorkSessionIsActiveException
import io.oblevik.studio.app.region.dto.DeleteRegionCommand
import io.oblevik.studio.app.region.dto.DeleteRegionResult
import io.oblevik.studio.app.region.out.port.DeleteRegionEvent
import io.oblevik.studio.app.region.out.port.DeleteRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort

internal class DeleteRegionUseCase(private val deleteRegionPort: DeleteRegionPort,
                                   private val getActiveWorkSessionPort: GetActiveWorkSessionPort,
                                   private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteRegionCommand, DeleteRegionResult> {

    override fun handle(input: DeleteRegionCommand): DeleteRegionResult {
        authorizationFacade.checkDeleteRegionAccess(input.profileCode)
        checkIfWorkSessionIsAlreadyActive(input)
        deleteRegion(input)
        return DeleteRegionResult.SUCCESS
    }

    /**
     * The session port is given no region, so any active session blocks deletion. A non-null
     * result throws with the region and profile codes, while a null result lets the call continue.
     */
    private fun checkIfWorkSessionIsAlreadyActive(input: DeleteRegionCommand) {
        getActiveWorkSessionPort.handle()?.apply {
            throw CannotDeleteRegionIfWorkSessionIsActiveException(input.regionCode, input.profileCode)
        }
    }

    private fun deleteRegion(input: DeleteRegionCommand) {
        DeleteRegionEvent(input.regionCode, input.profileCode).run(deleteRegionPort::handle)
    }
}
