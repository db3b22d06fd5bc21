/*
 * Deletes a reference to an element from a collection after an access check on the profile. The
 * command's fields are copied into an event and sent to the delete port, whose own result is
 * returned unchanged. No business validation step runs here.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferenceEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferencePort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteDomainConfigurationElementReferenceUseCase(
    private val deleteDomainConfigurationElementReferencePort: DeleteDomainConfigurationElementReferencePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteDomainConfigurationElementReferenceCommand, DeleteDomainConfigurationElementReferenceResult> {

    override fun handle(input: DeleteDomainConfigurationElementReferenceCommand): DeleteDomainConfigurationElementReferenceResult {
        // Deletion is gated by the same access check used for creating a reference, which takes
        // only the profile code.
        authorizationFacade.checkCreateDomainConfigurationElementReferenceAccess(input.profileCode)

        // The arguments are positional: the referenced element path, then the collection path,
        // then the profile code.
        val event = DeleteDomainConfigurationElementReferenceEvent(
            input.referencedElementPath,
            input.collectionPath,
            input.profileCode
        )
        // Unlike the other use cases, the result comes straight from the port rather than being a
        // fixed `SUCCESS`.
        return deleteDomainConfigurationElementReferencePort.handle(event)
    }
}
