/*
 * Fetches decision table statistics as one aggregate result. It checks profiler access first, then
 * delegates to the port with a new event built without arguments. The query's contents play no
 * part in the result.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesStatsQuery
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetDecisionTablesStatsUseCase(
    private val getDecisionTablesStatsPort: GetDecisionTablesStatsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDecisionTablesStatsQuery, DecisionTablesStatsResult> {

    override fun handle(input: GetDecisionTablesStatsQuery): DecisionTablesStatsResult {
        // The access check runs before the port is asked, and that order must be kept when
        // changing this method.
        authorizationFacade.checkProfilerAccess()
        return getDecisionTablesStatsPort.handle(GetDecisionTablesStatsEvent())
    }
}
