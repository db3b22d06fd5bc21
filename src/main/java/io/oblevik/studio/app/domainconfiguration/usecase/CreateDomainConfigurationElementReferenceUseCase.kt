/*
 * Creates a reference between configuration elements. It checks access for the profile, runs
 * business validation on the command, converts the command to an event and passes it to the
 * reference port. Validation works on the command itself rather than on the event. A validation
 * error stops the call before the port is touched, and a normal return is always `SUCCESS`.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.CreateDomainConfigurationElementReferenceValidator
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateDomainConfigurationElementReferenceUseCase(
    private val createDomainConfigurationElementReferencePort: CreateDomainConfigurationElementReferencePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateDomainConfigurationElementReferenceCommand, CreateDomainConfigurationElementReferenceResult> {

    override fun handle(input: CreateDomainConfigurationElementReferenceCommand): CreateDomainConfigurationElementReferenceResult {
        // Access is checked against the profile code only; no element path is passed, unlike the
        // clone flow.
        authorizationFacade.checkCreateDomainConfigurationElementReferenceAccess(input.profileCode)

        validate(input)

        val event = input.toEvent()
        // The port's outcome is not inspected, so reaching the return means only that the port
        // call did not throw.
        createDomainConfigurationElementReferencePort.handle(event)

        return CreateDomainConfigurationElementReferenceResult.SUCCESS
    }

    private fun validate(command: CreateDomainConfigurationElementReferenceCommand) {
        val validator = CreateDomainConfigurationElementReferenceValidator(command)
        val validationResult = validator.validate()
        if (validationResult.isError()) {
            // Any error in the result aborts the call, and the full validation result is carried
            // in the exception.
            throw DomainConfigurationBusinessValidationException(validationResult)
        }
    }
}
