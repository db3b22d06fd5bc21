package io.oblevik.studio.app.administration.usecases

import io.oblevik.studio.app.administration.dto.GetWorkSessionLocksQuery
import io.oblevik.studio.app.administration.dto.WorkSessionLockResult
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksEvent
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

/**
 * Lists work-session locks. An access check runs first, then a field-less event goes to the port,
 * whose list is returned unchanged.
 */
class GetWorkSessionLocksUseCase(
    private val getWorkSessionLocksPort: GetWorkSessionLocksPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetWorkSessionLocksQuery, List<WorkSessionLockResult>> {

    override fun handle(input: GetWorkSessionLocksQuery): List<WorkSessionLockResult> {

        // The return value is unused, so only an exception from this check can stop the port call.
        authorizationFacade.checkGetWorkSessionLocksAccess()

        // The input query is not read; a new event is built on each call.
        val event = GetWorkSessionLocksEvent()
        return getWorkSessionLocksPort.handle(event)
    }
}
