/*
 * Clears all domain types for a profile: handle checks clear access for the profile code, converts
 * the command to an event and returns the port's result unchanged.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesCommand
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.`in`.port.DeleteAllDomainTypesPort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteAllDomainTypesUseCase(
    private val deleteAllDomainTypesPort: DeleteAllDomainTypesPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteAllDomainTypesCommand, DeleteAllDomainTypesResult> {
    override fun handle(input: DeleteAllDomainTypesCommand): DeleteAllDomainTypesResult {
        // This runs before the event is built, so if it throws, the port is never called.
        authorizationFacade.checkClearDomainDefinitionAccess(input.profileCode)
        val event = input.toEvent()
        return deleteAllDomainTypesPort.handle(event)
    }
}
