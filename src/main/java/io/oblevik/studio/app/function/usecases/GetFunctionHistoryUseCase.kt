/*
 * Returns the stored history events of one function, after checking that the caller may read that
 * function's history within the given profile.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.GetFunctionHistoryQuery
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

class GetFunctionHistoryUseCase(
    private val getFunctionHistoryPort: GetFunctionHistoryPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFunctionHistoryQuery, List<StudioFunctionHistoryEvent>> {

    override fun handle(input: GetFunctionHistoryQuery): List<StudioFunctionHistoryEvent> {
        // The access check runs before the port call, so a caller who is refused never reaches the
        // history lookup.
        authorizationFacade.checkGetFunctionHistoryAccess(
            code = input.code, profileCode = input.profileCode
        )
        return getFunctionHistoryPort.handle(input.toEvent())
    }
}
