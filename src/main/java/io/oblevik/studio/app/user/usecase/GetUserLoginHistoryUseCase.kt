/*
 * Returns one user's login history. After the history access check, the login from the query is
 * sent to the history port. Every entry the port returns is copied into the result's own event
 * type, and then the list is wrapped in the result.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.GetUserLoginHistoryQuery
import io.oblevik.studio.app.user.dto.GetUserLoginHistoryResult
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryEvent
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryPort

class GetUserLoginHistoryUseCase(
    private val getUserLoginHistoryPort: GetUserLoginHistoryPort,
    private val authorizationFacade: AuthorizationFacade,
) :
    UseCase<GetUserLoginHistoryQuery, GetUserLoginHistoryResult> {

    override fun handle(input: GetUserLoginHistoryQuery): GetUserLoginHistoryResult {
        authorizationFacade.checkGetUserLoginHistoryAccess()

        val event = GetUserLoginHistoryEvent(input.userLogin)
        return getUserLoginHistoryPort.handle(event)
            .map {
                // Only date and status are copied; an empty history gives a result with an empty
                // list.
                GetUserLoginHistoryResult.UserHistoryEvent(
                    it.date,
                    it.status
                )
            }
            .let { GetUserLoginHistoryResult(it) }
    }
}
