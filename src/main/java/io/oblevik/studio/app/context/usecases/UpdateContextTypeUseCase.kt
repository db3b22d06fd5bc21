/*
 * Updates a context type for a profile. After the access check for the command's profile code, the
 * command becomes a port event, non-root context types go through the attribute validator, and the
 * port is called only if that validation did not throw.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.UpdateContextTypeCommand
import io.oblevik.studio.app.context.dto.UpdateContextTypeResult
import io.oblevik.studio.app.context.out.port.UpdateContextTypeEvent
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import io.oblevik.studio.app.context.usecases.exception.ContextBusinessValidationException
import io.oblevik.studio.app.context.usecases.validation.UpdateContextTypeAttributeValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.ValidationResult

internal class UpdateContextTypeUseCase(
    private val updateContextTypePort: UpdateContextTypePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<UpdateContextTypeCommand, UpdateContextTypeResult> {

    override fun handle(input: UpdateContextTypeCommand): UpdateContextTypeResult {
        authorizationFacade.checkUpdateContextTypeAccess(input.profileCode)
        val event = UpdateContextTypeEvent.from(command = input)
        // Runs before the port call, so an invalid update never reaches the port.
        validate(event)
        updateContextTypePort.handle(event = event)
        return UpdateContextTypeResult.SUCCESS
    }

    private fun validate(updateContextTypeEvent: UpdateContextTypeEvent) {
        // Root context types skip validation entirely, because takeIf turns them into null.
        updateContextTypeEvent.contextType.takeIf { !it.root }
            ?.let {
                // A null validator result, or a result that is not an error, falls through without
                // throwing. Only an error result is wrapped in ContextBusinessValidationException
                // and thrown.
                UpdateContextTypeAttributeValidator(it).validate()
                    ?.takeIf(ValidationResult::isError)
                    ?.let(::ContextBusinessValidationException)
                    ?.let { exception -> throw exception }
            }
    }
}
