/*
 * Checks validate access for the command's profile, then converts the command into a
 * ValidateFunctionEvent and returns the port's result unchanged.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.ValidateFunctionCommand
import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.app.function.out.port.ValidateFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class ValidateFunctionUseCase(
    private val validateFunctionPort: ValidateFunctionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ValidateFunctionCommand, ValidateFunctionResult> {

    /**
     * Authorization runs first, and its return value is discarded. The event is created and
     * validated only when the access check returns without throwing.
     */
    override fun handle(
        input: ValidateFunctionCommand
    ) = input.authorize()
        .let { input.toEvent() }
        .handle()

    private fun ValidateFunctionCommand.toEvent() =
        ValidateFunctionEvent.from(this)

    private fun ValidateFunctionEvent.handle() =
        validateFunctionPort.handle(this)

    private fun ValidateFunctionCommand.authorize() = authorizationFacade.checkValidateFunctionAccess(profileCode)
}
