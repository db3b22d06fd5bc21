/*
 * Lists the decision tables cache state for callers with profiler access. Handle runs
 * checkProfilerAccess, then returns the port's list for a new event built without arguments. The
 * incoming query is ignored.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateQuery
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStatePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetDecisionTablesCacheStateUseCase(
    private val getDecisionTablesCacheStatePort: GetDecisionTablesCacheStatePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDecisionTablesCacheStateQuery, List<GetDecisionTablesCacheStateResult>> {

    override fun handle(input: GetDecisionTablesCacheStateQuery): List<GetDecisionTablesCacheStateResult> {
        authorizationFacade.checkProfilerAccess()
        // The port's list is returned as is, with no filtering, sorting or mapping in this use
        // case.
        return getDecisionTablesCacheStatePort.handle(GetDecisionTablesCacheStateEvent())
    }
}
