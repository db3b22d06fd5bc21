/*
 * Deletes one version of a region. The profile's delete-version access is checked first, the call
 * is refused while any work session is active, and only then is a DeleteVersionEvent passed to the
 * port. DeleteVersionResult.SUCCESS is returned only when all three steps finish without throwing.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.CannotDeleteVersionIfWorkSessionIsActiveException
import io.oblevik.studio.app.region.dto.DeleteVersionCommand
import io.oblevik.studio.app.region.dto.DeleteVersionResult
import io.oblevik.studio.app.region.out.port.DeleteVersionEvent
import io.oblevik.studio.app.region.out.port.DeleteVersionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort

internal class DeleteVersionUseCase(private val deleteVersionPort: DeleteVersionPort,
                                    private val getActiveWorkSessionPort: GetActiveWorkSessionPort,
                                    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteVersionCommand, DeleteVersionResult> {

    override fun handle(input: DeleteVersionCommand): DeleteVersionResult {
        authorizationFacade.checkDeleteVersionAccess(input.profileCode)
        checkIfWorkSessionIsAlreadyActive(input)
        deleteVersion(input)
        return DeleteVersionResult.SUCCESS
    }

    private fun checkIfWorkSessionIsAlreadyActive(input: DeleteVersionCommand) {
        // Any non-null session aborts the call with the region code, version number and profile
        // code, so the error names the exact version that was not deleted.
        getActiveWorkSessionPort.handle()?.apply {
            throw CannotDeleteVersionIfWorkSessionIsActiveException(input.regionCode, input.versionNumber, input.profileCode)
        }
    }

    private fun deleteVersion(input: DeleteVersionCommand) {
        // The argument order here is region code, profile code, version number, which differs from
        // the exception above, where the version comes before the profile.
        DeleteVersionEvent(input.regionCode, input.profileCode, input.versionNumber).run(deleteVersionPort::handle)
    }
}
