/*
 * Lists grants in a fixed order. The access check runs first, so the outbound port is reached only
 * after it returns normally. Then a new GetAllGrantsEvent fetches the grants, and each one is
 * passed through GrantAliaser. The contents of the incoming query are never read.
 */
package io.oblevik.studio.app.grant.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.grant.dto.GetAllGrantsQuery
import io.oblevik.studio.app.grant.out.port.GetAllGrantsEvent
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.grant.Grant

class GetAllGrantsUseCase(
    private val getAllGrantsPort: GetAllGrantsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAllGrantsQuery, List<Grant>> {

    override fun handle(input: GetAllGrantsQuery): List<Grant> {
        authorizationFacade.checkGetGrantsAccess()

        val event = GetAllGrantsEvent()
        return getAllGrantsPort.handle(event).map { GrantAliaser.createAliasedGrant(it) }
    }
}
