/*
 * Clones a configuration element by checking access, validating the command and handing the
 * resulting event to the clone port. The access check gets both the element path and the profile
 * code. The port is reached only after validation passes. Any failure leaves `handle` as an
 * exception, so a returned value is always `SUCCESS`.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.CloneDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.CloneDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.CloneDomainConfigurationElementValidator
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade

class CloneDomainConfigurationElementUseCase(
    private val cloneDomainConfigurationElementPort: CloneDomainConfigurationElementPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CloneDomainConfigurationElementCommand, CloneDomainConfigurationElementResult> {

    override fun handle(input: CloneDomainConfigurationElementCommand): CloneDomainConfigurationElementResult {
        authorizationFacade.checkCloneDomainConfigurationElementAccess(input.elementPath, input.profileCode)

        // Runs before `toEvent`, so a command that fails validation is never converted or sent to
        // the port.
        validate(input)

        val event = input.toEvent()
        cloneDomainConfigurationElementPort.handle(event)

        return CloneDomainConfigurationElementResult.SUCCESS
    }

    private fun validate(command: CloneDomainConfigurationElementCommand) {
        val validator = CloneDomainConfigurationElementValidator(command)
        val validationResult = validator.validate()
        if (validationResult.isError()) {
            // Any error in the result aborts the whole call, and the validation result travels
            // inside the exception for the caller to report.
            throw DomainConfigurationBusinessValidationException(validationResult)
        }
    }
}
