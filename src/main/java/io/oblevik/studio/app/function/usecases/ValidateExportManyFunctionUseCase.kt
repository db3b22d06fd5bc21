/*
 * Authorizes a batch export validation for a profile, then turns the command into a
 * ValidateExportManyFunctionEvent and returns whatever the port returns. Access is checked by
 * profile code only, not per function in the batch.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionCommand
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class ValidateExportManyFunctionUseCase(
    private val validateExportManyFunctionPort: ValidateExportManyFunctionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ValidateExportManyFunctionCommand, ValidateExportManyFunctionResult> {

    /**
     * The authorize result is dropped by let, so the event is built and sent unless the access
     * check throws.
     */
    override fun handle(
        input: ValidateExportManyFunctionCommand
    ) = input.authorize()
        .let { input.toEvent() }
        .handle()

    private fun ValidateExportManyFunctionCommand.toEvent() =
        ValidateExportManyFunctionEvent.from(this)

    private fun ValidateExportManyFunctionEvent.handle() =
        validateExportManyFunctionPort.handle(this)

    private fun ValidateExportManyFunctionCommand.authorize() =
        authorizationFacade.checkValidateFunctionAccess(profileCode)
}
