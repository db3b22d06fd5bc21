/*
 * Clears the context for one profile by checking clear access for the query's profile code, then
 * sending a ClearContextEvent with that code to ClearContextPort and reporting SUCCESS.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.ClearContextQuery
import io.oblevik.studio.app.context.dto.ClearContextResult
import io.oblevik.studio.app.context.out.port.ClearContextEvent
import io.oblevik.studio.app.context.out.port.ClearContextPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearContextUseCase(
    private val clearContextPort: ClearContextPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ClearContextQuery, ClearContextResult> {

    override fun handle(input: ClearContextQuery): ClearContextResult {

        // Runs before the event is built, so the port call always comes after the access check.
        authorizationFacade.checkClearContextAccess(input.profileCode)

        val clearContextPortEvent = ClearContextEvent(
            profileCode = input.profileCode
        )

        clearContextPort.handle(clearContextPortEvent)

        // SUCCESS is returned whenever the port call returns, because the port gives back no
        // result.
        return ClearContextResult.SUCCESS
    }
}
