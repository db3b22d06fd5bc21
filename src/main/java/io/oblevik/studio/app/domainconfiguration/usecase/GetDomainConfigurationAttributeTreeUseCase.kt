/*
 * Returns the attribute tree of one profile's domain configuration as a list of nodes. The access
 * check on the profile code runs first. The query is then turned into an event, and the port's
 * list is returned unchanged, with no validation in between.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationAttributeTreeQuery
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

class GetDomainConfigurationAttributeTreeUseCase(
    private val getDomainConfigurationAttributeTreePort: GetDomainConfigurationAttributeTreePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainConfigurationAttributeTreeQuery, List<DomainConfigurationAttributesNode>> {

    override fun handle(input: GetDomainConfigurationAttributeTreeQuery): List<DomainConfigurationAttributesNode> {
        // Only the profile code is checked here, not any path.
        authorizationFacade.checkGetDomainConfigurationAttributeTreeAccess(input.profileCode)

        return getDomainConfigurationAttributeTreePort.handle(GetDomainConfigurationAttributeTreeEvent.from(input))
    }

}
