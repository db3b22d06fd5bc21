/*
 * Creates a context type for a profile. It checks create access, builds a CreateContextTypeEvent
 * from the command, validates it and hands it to CreateContextTypePort. Validation runs on the
 * event rather than the command, so it sees the mapped domain ContextType.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.CreateContextTypeCommand
import io.oblevik.studio.app.context.dto.CreateContextTypeResult
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.usecases.exception.ContextBusinessValidationException
import io.oblevik.studio.app.context.usecases.validation.CreateContextTypeAttributeValidator
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateContextTypeUseCase(
    private val createContextTypePort: CreateContextTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateContextTypeCommand, CreateContextTypeResult> {


    override fun handle(input: CreateContextTypeCommand): CreateContextTypeResult {

        authorizationFacade.checkCreateContextTypeAccess(input.profileCode)

        val createContextTypeEvent = CreateContextTypeEvent.from(input)

        // Placed before the port call, so a failing validation throws
        // ContextBusinessValidationException and nothing reaches the port.
        validate(createContextTypeEvent)

        createContextTypePort.handle(createContextTypeEvent)

        return CreateContextTypeResult.SUCCESS
    }


    private fun validate(createContextTypeEvent: CreateContextTypeEvent) {

        // Root types skip attribute validation entirely.
        createContextTypeEvent.contextType
            .takeIf { contextType -> !contextType.root }
            ?.let { contextType ->
                // The context type is not a root context; attribute validation must be performed
                val attributeValidationResult = CreateContextTypeAttributeValidator(contextType).validate()
                // A null result, or one that is not an error, passes silently; only isError()
                // leads to the exception.
                attributeValidationResult
                    ?.takeIf { result -> result.isError() }
                    ?.let { result -> throw ContextBusinessValidationException(result) }
            }
    }
}
