/*
 * Lists the paths of copyable elements in one collection for a given profile. handle checks access
 * on the profile code and validates the query. It then builds the port event from the query's
 * collection path and profile code and reduces each returned item to its value. Validation errors
 * here are thrown as DomainConfigurationBusinessValidationException.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsResult
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.domainconfiguration.usecase.validation.GetDomainConfigurationCopyableElementsQueryValidator
import io.oblevik.studio.app.security.AuthorizationFacade

/**
 * Fetches paths of copyable elements for the given collection and profile.
 */
class GetDomainConfigurationCopyableElementsUseCase(
    private val getDomainConfigurationCopyableElementsPort: GetDomainConfigurationCopyableElementsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainConfigurationCopyableElementsQuery, GetDomainConfigurationCopyableElementsResult> {

    override fun handle(input: GetDomainConfigurationCopyableElementsQuery): GetDomainConfigurationCopyableElementsResult {
        authorizationFacade.checkGetDomainConfigurationCopyableElementsAccess(input.profileCode)

        validate(input)

        // Each item from the port is reduced to its value property, keeping the port's order, so
        // an empty port result gives an empty path list.
        val elementsPaths = getDomainConfigurationCopyableElementsPort.handle(
            with(input) {
                GetDomainConfigurationCopyableElementsEvent(collectionPath, profileCode)
            }
        )
            .map { it.value }
        return GetDomainConfigurationCopyableElementsResult(elementsPaths)
    }

    /**
     * takeIf yields null for a non-error result, so the throw inside let is skipped and the
     * function returns null, which handle ignores.
     */
    private fun validate(query: GetDomainConfigurationCopyableElementsQuery) =
        GetDomainConfigurationCopyableElementsQueryValidator(query).validate()
            .takeIf { it.isError() }
            ?.let { throw DomainConfigurationBusinessValidationException(it) }

}
