package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.security.AuthorizationFacade

/**
 * Deletes one element by path and profile. The element is read before deletion so that its parent
 * id and the element itself can go into the delete event.
 */
class DeleteDomainConfigurationElementUseCase(
    private val deleteDomainConfigurationElementPort: DeleteDomainConfigurationElementPort,
    private val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteDomainConfigurationElementCommand, DeleteDomainConfigurationElementResult> {

    override fun handle(input: DeleteDomainConfigurationElementCommand): DeleteDomainConfigurationElementResult {
        // The access check runs before any port is called, so a refused caller triggers neither
        // the read nor the delete.
        authorizationFacade.checkDeleteDomainConfigurationElementAccess(input.path, input.profileCode)

        val elementToDelete = getDomainConfigurationElementPort.handle(GetDomainConfigurationElementEvent.from(input))
        // Destructuring takes the first two components of the read element. Their order must match
        // parentId and domainElement.
        val (parentId, domainElement) = elementToDelete

        val deleteElementEvent = DeleteDomainConfigurationElementEvent(
            input.path,
            input.profileCode,
            parentId,
            domainElement
        )
        deleteDomainConfigurationElementPort.handle(deleteElementEvent)

        return DeleteDomainConfigurationElementResult.SUCCESS
    }

}
