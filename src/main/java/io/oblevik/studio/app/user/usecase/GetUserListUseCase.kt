/*
 * Returns the list of users: once the facade's list-access check has run, an argument-free event
 * goes to the list port, and its answer is converted into the result.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.GetUserListQuery
import io.oblevik.studio.app.user.dto.GetUserListResult
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort

class GetUserListUseCase(
    private val getUserListPort: GetUserListPort,
    private val authorizationFacade: AuthorizationFacade,
) :
    UseCase<GetUserListQuery, GetUserListResult> {

    override fun handle(input: GetUserListQuery): GetUserListResult {
        authorizationFacade.checkGetUsersAccess()

        // The event carries no filters, so the port alone decides which users the list holds.
        val event = GetUserListEvent()
        val list = getUserListPort.handle(event)
        return GetUserListResult.from(list)
    }
}
