/*
 * Deletes the whole domain configuration of one profile. After an access check on the profile
 * code, the command becomes an event for the delete port. No element is read first and no
 * validator runs.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationPort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteDomainConfigurationUseCase(
    private val deleteDomainConfigurationPort: DeleteDomainConfigurationPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteDomainConfigurationCommand, DeleteDomainConfigurationResult> {

    override fun handle(input: DeleteDomainConfigurationCommand): DeleteDomainConfigurationResult {
        // If this check throws, the port is never reached, so nothing is deleted.
        authorizationFacade.checkFullDeleteDomainConfigurationAccess(input.profileCode)

        val deleteDomainConfigurationEvent = DeleteDomainConfigurationEvent.from(input)
        deleteDomainConfigurationPort.handle(deleteDomainConfigurationEvent)

        return DeleteDomainConfigurationResult.SUCCESS
    }

}
