/*
 * Fetches a single user: after the single-user access check, GetUserEvent.from turns the query
 * into a port event, the port looks the user up, and GetUserResult.from converts that user into
 * the result.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.GetUserQuery
import io.oblevik.studio.app.user.dto.GetUserResult
import io.oblevik.studio.app.user.out.port.GetUserEvent
import io.oblevik.studio.app.user.out.port.GetUserPort

class GetUserUseCase(
    private val getUserPort: GetUserPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetUserQuery, GetUserResult> {


    override fun handle(input: GetUserQuery): GetUserResult {
        authorizationFacade.checkGetUserAccess()

        val event = GetUserEvent.from(input)
        val user = getUserPort.handle(event)
        return GetUserResult.from(user)
    }
}
