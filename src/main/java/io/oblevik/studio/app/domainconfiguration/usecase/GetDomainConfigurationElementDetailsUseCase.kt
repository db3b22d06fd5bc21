/*
 * Reads the details of one element, addressed by path within a profile. Access is checked first,
 * then the query is validated. If it is valid, the query is converted into an event, and the
 * port's result is returned directly.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.GetDomainConfigurationElementDetailsValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails

class GetDomainConfigurationElementDetailsUseCase(
    private val getDomainConfigurationElementDetailsPort: GetDomainConfigurationElementDetailsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainConfigurationElementDetailsQuery, DomainConfigurationElementDetails> {

    override fun handle(input: GetDomainConfigurationElementDetailsQuery): DomainConfigurationElementDetails {
        // Access is checked against the element path as well as the profile code, before any
        // validation of that path.
        authorizationFacade.checkGetDomainConfigurationElementDetailsAccess(input.path, input.profileCode)

        validate(input)

        val getDomainConfigurationElementDetailsEvent = GetDomainConfigurationElementDetailsEvent.from(input)
        return getDomainConfigurationElementDetailsPort.handle(getDomainConfigurationElementDetailsEvent)
    }

    /**
     * Each call builds its own validator for the query. An error result is raised as a
     * BusinessValidationException holding the full validation result; otherwise the method returns
     * nothing and handle goes on.
     */
    private fun validate(query: GetDomainConfigurationElementDetailsQuery) {
        val validationResult = GetDomainConfigurationElementDetailsValidator(query).validate()
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }

}
