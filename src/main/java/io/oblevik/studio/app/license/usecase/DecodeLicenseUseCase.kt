/*
 * Checks decode access, then hands the license code to the outbound decode port and returns that
 * port's result unchanged.
 */
package io.oblevik.studio.app.license.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.license.dto.DecodeLicenseCommand
import io.oblevik.studio.app.license.dto.DecodeLicenseResult
import io.oblevik.studio.app.license.out.port.DecodeLicenseEvent
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DecodeLicenseUseCase(
    private val decodeLicensePort: DecodeLicensePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<DecodeLicenseCommand, DecodeLicenseResult> {

    override fun handle(input: DecodeLicenseCommand): DecodeLicenseResult {
        // This check runs before the port, so if it throws, the decode port is never called.
        authorizationFacade.checkDecodeLicenseAccess()
        return decodeLicensePort.handle(DecodeLicenseEvent(input.licenseCode))
    }

}
