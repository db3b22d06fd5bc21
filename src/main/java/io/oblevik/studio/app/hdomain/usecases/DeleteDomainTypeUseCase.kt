/*
 * Deletes one domain type: handle checks delete access for the profile, builds the event from the
 * type code and profile code, and returns whatever the port gives back.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.`in`.port.DeleteDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.DeleteDomainTypeEvent
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteDomainTypeUseCase(
    private val deleteDomainTypePort: DeleteDomainTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteDomainTypeCommand, DeleteDomainTypeResult> {
    override fun handle(input: DeleteDomainTypeCommand): DeleteDomainTypeResult {
        authorizationFacade.checkDeleteDomainTypeAccess(input.profileCode)
        // The argument order is type code, then profile code; no validation step runs here, unlike
        // creation.
        val event = DeleteDomainTypeEvent(input.typeCode, input.profileCode)
        return deleteDomainTypePort.handle(event)
    }
}
