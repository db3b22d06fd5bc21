/*
 * Fetches runtime tokens: after the read-access check, it passes a GetTokenListEvent built with no
 * arguments to the list port and wraps what the port returns in a GetTokenListResult.
 */
package io.oblevik.studio.app.token.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.dto.GetTokenListResult
import io.oblevik.studio.app.token.out.port.GetTokenListEvent
import io.oblevik.studio.app.token.out.port.GetTokenListPort

/**
 * Returns the list of runtime tokens after checking access.
 */
class GetTokenListUseCase(
    private val getTokenListPort: GetTokenListPort,
    private val authorizationFacade: AuthorizationFacade

) : UseCase<GetTokenListQuery, GetTokenListResult> {

    override fun handle(input: GetTokenListQuery): GetTokenListResult {
        authorizationFacade.checkGetTokensAccess()
        // Nothing from the query input is copied into the event, so the query's contents do not
        // change what the port is asked for.
        val event = GetTokenListEvent()
        val tokens = getTokenListPort.handle(event)
        return GetTokenListResult(tokens)
    }
}
