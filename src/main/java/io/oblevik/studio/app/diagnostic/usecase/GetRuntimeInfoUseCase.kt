/*
 * Fetches runtime info records for a time window. After the profiler access check, handle builds a
 * port event from the query's two timestamps and returns the port's list without filtering or
 * sorting it.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoQuery
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetRuntimeInfoUseCase(
    private val port: GetRuntimeInfoPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetRuntimeInfoQuery, List<GetRuntimeInfoResult>> {

    override fun handle(input: GetRuntimeInfoQuery): List<GetRuntimeInfoResult> {
        authorizationFacade.checkProfilerAccess()

        // Nothing here checks that timestampFrom is before timestampTo, unlike the export
        // validator's rule, so the window goes to the port as given.
        val event = GetRuntimeInfoEvent(
            timestampFrom = input.timestampFrom,
            timestampTo = input.timestampTo
        )

        return port.handle(event)
    }
}
