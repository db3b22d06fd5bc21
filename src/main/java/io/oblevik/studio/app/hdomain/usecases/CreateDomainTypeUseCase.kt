/*
 * Creates a domain type: handle checks create access for the command's profile code, turns the
 * command into an event, validates it, and only then passes the event to the port.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeResult
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.hdomain.usecases.validation.CreateDomainTypeValidator
import io.oblevik.studio.app.hdomain.usecases.validation.DomainBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateDomainTypeUseCase(
    private val createDomainTypePort: CreateDomainTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateDomainTypeCommand, CreateDomainTypeResult> {
    override fun handle(input: CreateDomainTypeCommand): CreateDomainTypeResult {
        // Access is checked before any conversion or validation, so if the check throws, nothing
        // reaches the port.
        authorizationFacade.checkCreateDomainTypeAccess(input.profileCode)
        val event = input.toEvent()
        validate(event)
        createDomainTypePort.handle(event)
        return CreateDomainTypeResult.SUCCESS
    }

    /**
     * A new validator is built for each call; an error result is thrown as
     * DomainBusinessValidationException carrying that result, and the port call is skipped.
     */
    private fun validate(event: CreateDomainTypeEvent) {
        val validationResult = CreateDomainTypeValidator(event).validate()
        if (validationResult.isError()) {
            throw DomainBusinessValidationException(validationResult)
        }
    }

}
