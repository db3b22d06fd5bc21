/*
 * Lists the entries of the prepared decision tables cache, reading them through the cache-state
 * port after the profiler access check; the list is returned as the port gives it.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStatePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetPreparedDecisionTablesCacheStateUseCase(
    private val getPreparedDecisionTablesCacheStatePort: GetPreparedDecisionTablesCacheStatePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetPreparedDecisionTablesCacheStateQuery, List<GetPreparedDecisionTablesCacheStateResult>> {

    override fun handle(input: GetPreparedDecisionTablesCacheStateQuery): List<GetPreparedDecisionTablesCacheStateResult> {
        // Ordering matters: the check precedes the port call, and since its return value is not
        // used, only an exception from it prevents the read.
        authorizationFacade.checkProfilerAccess()
        return getPreparedDecisionTablesCacheStatePort.handle(GetPreparedDecisionTablesCacheStateEvent())
    }
}
