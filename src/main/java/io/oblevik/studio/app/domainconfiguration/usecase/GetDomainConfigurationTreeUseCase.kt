/*
 * Returns the domain configuration tree for a query after an access check on its profile code. The
 * query is turned into a port event by GetDomainConfigurationTreeEvent.from, and the tree the port
 * returns is passed back unchanged. No validation step runs between the check and the port call.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationTreeQuery
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

class GetDomainConfigurationTreeUseCase(
    private val getDomainConfigurationTreePort: GetDomainConfigurationTreePort,
    private val authorizationFacade: AuthorizationFacade
) :
    UseCase<GetDomainConfigurationTreeQuery, DomainConfigurationTree> {

    override fun handle(input: GetDomainConfigurationTreeQuery): DomainConfigurationTree {
        authorizationFacade.checkGetDomainConfigurationTreeAccess(input.profileCode)
        return getDomainConfigurationTreePort.handle(GetDomainConfigurationTreeEvent.from(input))
    }
}
