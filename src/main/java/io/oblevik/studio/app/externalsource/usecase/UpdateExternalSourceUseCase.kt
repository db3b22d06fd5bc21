/*
 * Applies an update to an external source. After the access check for the command's code and
 * profile, the command is converted to a port event and handed to the update port. No validation
 * runs here, and nothing the port returns is used: the result is the fixed SUCCESS value whenever
 * the port call does not throw.
 */
package io.oblevik.studio.app.externalsource.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.app.security.AuthorizationFacade

class UpdateExternalSourceUseCase(
    private val updateExternalSourcePort: UpdateExternalSourcePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateExternalSourceCommand, UpdateExternalSourceResult> {

    override fun handle(input: UpdateExternalSourceCommand): UpdateExternalSourceResult {

        authorizationFacade.checkUpdateExternalSourceAccess(input.code, input.profileCode)
        val event = UpdateExternalSourceEvent.from(input)
        updateExternalSourcePort.handle(event)

        return UpdateExternalSourceResult.SUCCESS
    }
}
