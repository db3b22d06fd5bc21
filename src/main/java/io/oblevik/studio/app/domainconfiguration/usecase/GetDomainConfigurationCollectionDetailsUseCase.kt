/*
 * Reads the details of one collection within a profile's domain configuration. handle runs three
 * steps in a fixed order: an access check on the profile code, validation of the query, then
 * conversion to an event for the port. The port's result is returned as is.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCollectionDetailsQuery
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.GetDomainConfigurationCollectionDetailsValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails

class GetDomainConfigurationCollectionDetailsUseCase(
    private val getDomainConfigurationCollectionDetailsPort: GetDomainConfigurationCollectionDetailsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainConfigurationCollectionDetailsQuery, DomainConfigurationCollectionDetails> {

    override fun handle(input: GetDomainConfigurationCollectionDetailsQuery): DomainConfigurationCollectionDetails {
        authorizationFacade.checkGetDomainConfigurationCollectionDetailsAccess(input.profileCode)

        // Validation runs after the access check and before the event is built, so an invalid
        // query never reaches the port.
        validate(input)

        val getDomainConfigurationCollectionDetailsEvent = GetDomainConfigurationCollectionDetailsEvent.from(input)
        return getDomainConfigurationCollectionDetailsPort.handle(getDomainConfigurationCollectionDetailsEvent)
    }

    /**
     * A new validator is built for each query. An error result is thrown as a
     * BusinessValidationException carrying the whole result, while a non-error result lets handle
     * continue.
     */
    private fun validate(query: GetDomainConfigurationCollectionDetailsQuery) {
        val validationResult = GetDomainConfigurationCollectionDetailsValidator(query).validate()
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }

}
