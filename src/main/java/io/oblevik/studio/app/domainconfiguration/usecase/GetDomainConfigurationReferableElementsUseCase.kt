/*
 * Serves a query for the referable elements of a domain configuration. It checks the caller's
 * access for the profile code, then validates the query. It then calls the output port with an
 * event built from the collection path and profile code, and wraps the values the port returns in
 * the result. Authorization runs first, so a rejected caller never reaches validation or the port.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsResult
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.domainconfiguration.usecase.validation.GetDomainConfigurationReferableElementsQueryValidator
import io.oblevik.studio.app.security.AuthorizationFacade

class GetDomainConfigurationReferableElementsUseCase(
    private val getDomainConfigurationReferableElementsPort: GetDomainConfigurationReferableElementsPort,
    private val authorizationFacade: AuthorizationFacade
) :
    UseCase<GetDomainConfigurationReferableElementsQuery, GetDomainConfigurationReferableElementsResult> {

    override fun handle(input: GetDomainConfigurationReferableElementsQuery): GetDomainConfigurationReferableElementsResult {
        // If this check throws, neither validation nor the port call happens.
        authorizationFacade.checkGetDomainConfigurationReferableElementsAccess(input.profileCode)
        validate(input)
        val event = GetDomainConfigurationReferableElementsEvent(input.collectionPath, input.profileCode)
        // Each element the port returns is reduced to its value, and the resulting list is passed
        // directly to the result constructor.
        return getDomainConfigurationReferableElementsPort.handle(event).map { it.value }
            .let(::GetDomainConfigurationReferableElementsResult)
    }

    private fun validate(query: GetDomainConfigurationReferableElementsQuery) {
        // A validation result marked as error is thrown inside a
        // DomainConfigurationBusinessValidationException. Any other result is discarded and the
        // method returns normally.
        GetDomainConfigurationReferableElementsQueryValidator(query).validate()
            .takeIf { it.isError() }
            ?.let { throw DomainConfigurationBusinessValidationException(it) }
    }
}
