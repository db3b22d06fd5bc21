/*
 * Updates a domain configuration element inside one transaction. Access is checked for the element
 * path and profile code, the input is converted to an event, the event is validated, and the port
 * applies the update. The class is open so that Spring can proxy it for the @Transactional
 * boundary on handle.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.domainconfiguration.usecase.validation.UpdateDomainConfigurationElementValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.transaction.annotation.Transactional

open class UpdateDomainConfigurationElementUseCase(
    private val updateDomainConfigurationElementPort: UpdateDomainConfigurationElementPort,
    private val authorizationFacade: AuthorizationFacade
) :
    UseCase<UpdateDomainConfigurationElementCommand, UpdateDomainConfigurationElementResult> {

    /**
     * The access check, the validation and the port call all run inside this one transaction.
     */
    @Transactional
    override fun handle(input: UpdateDomainConfigurationElementCommand): UpdateDomainConfigurationElementResult {
        authorizationFacade.checkUpdateDomainConfigurationElementAccess(input.path, input.profileCode)
        val event = UpdateDomainConfigurationElementCommand.from(input)
        event.validate()

        updateDomainConfigurationElementPort.handle(event)

        // Reached only when both validation and the port call return without throwing.
        return UpdateDomainConfigurationElementResult.SUCCESS
    }

    private fun UpdateDomainConfigurationElementEvent.validate() {
        // An error result is thrown as DomainConfigurationBusinessValidationException.
        UpdateDomainConfigurationElementValidator(this).validate()
            .takeIf { it.isError() }
            ?.let { throw DomainConfigurationBusinessValidationException(it) }
    }
}
