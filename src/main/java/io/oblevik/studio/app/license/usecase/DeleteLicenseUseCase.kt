/*
 * Checks delete access, sends the license number to the outbound delete port and reports success.
 */
package io.oblevik.studio.app.license.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.license.dto.DeleteLicenseCommand
import io.oblevik.studio.app.license.dto.DeleteLicenseResult
import io.oblevik.studio.app.license.out.port.DeleteLicenseEvent
import io.oblevik.studio.app.license.out.port.DeleteLicensePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteLicenseUseCase(
    private val deleteLicensePort: DeleteLicensePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<DeleteLicenseCommand, DeleteLicenseResult> {

    override fun handle(input: DeleteLicenseCommand): DeleteLicenseResult {
        authorizationFacade.checkDeleteLicenseAccess()
        deleteLicensePort.handle(DeleteLicenseEvent.from(input))
        // Success is returned whenever the port call completes without throwing. The port returns
        // nothing, so a missing license cannot change this result.
        return DeleteLicenseResult.SUCCESS
    }

}
