/*
 * Updates a domain type for a profile in three steps: access check, then business validation of
 * the event built from the command, then the port write. Validation runs on the event, so it sees
 * exactly what the port would receive.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeResult
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypePort
import io.oblevik.studio.app.hdomain.usecases.validation.DomainBusinessValidationException
import io.oblevik.studio.app.hdomain.usecases.validation.UpdateDomainTypeValidator
import io.oblevik.studio.app.security.AuthorizationFacade

class UpdateDomainTypeUseCase(
    private val updateDomainTypePort: UpdateDomainTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateDomainTypeCommand, UpdateDomainTypeResult> {

    override fun handle(input: UpdateDomainTypeCommand): UpdateDomainTypeResult {
        authorizationFacade.checkUpdateDomainTypeAccess(input.profileCode)
        val event = input.toEvent()
        // If validation fails, it throws before the port is called, so an invalid update never
        // reaches storage.
        validate(event)
        updateDomainTypePort.handle(event)
        // The same SUCCESS constant is returned every time handle completes; any failure shows up
        // as an exception instead.
        return UpdateDomainTypeResult.SUCCESS
    }

    /**
     * The validator is built afresh for each event; any error in its result is wrapped whole in
     * the thrown exception.
     */
    private fun validate(event: UpdateDomainTypeEvent) {
        val validation = UpdateDomainTypeValidator(event).validate()
        if (validation.isError()) throw DomainBusinessValidationException(validation)
    }

}
