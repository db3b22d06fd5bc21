/*
 * Handles a create-license command in three steps: check access, pass the license code to the
 * outbound create port, then call unblock and report success.
 */
package io.oblevik.studio.app.license.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.license.dto.CreateLicenseCommand
import io.oblevik.studio.app.license.dto.CreateLicenseResult
import io.oblevik.studio.app.license.out.port.CreateLicenseEvent
import io.oblevik.studio.app.license.out.port.CreateLicensePort
import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateLicenseUseCase(
    private val createLicensePort: CreateLicensePort,
    private val authorizationFacade: AuthorizationFacade,
    private val unblockLicensePort: UnblockLicensePort,
) : UseCase<CreateLicenseCommand, CreateLicenseResult> {

    override fun handle(input: CreateLicenseCommand): CreateLicenseResult {
        authorizationFacade.checkCreateLicenseAccess()
        createLicensePort.handle(CreateLicenseEvent.from(input))
        // Unblock runs only after the create port returns. If the access check or the create call
        // throws, unblock is skipped and no result is returned.
        unblockLicensePort.unblock()
        return CreateLicenseResult.SUCCESS
    }

}
