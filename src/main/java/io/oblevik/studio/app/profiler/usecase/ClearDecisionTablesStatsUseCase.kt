/*
 * Clears decision-table statistics after the profiler access check. The port's reply is not used,
 * and the use case answers with a fixed result.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsCommand
import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsResult
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearDecisionTablesStatsUseCase(private val clearDecisionTablesStatsPort: ClearDecisionTablesStatsPort,
                                      private val authorizationFacade: AuthorizationFacade) : UseCase<ClearDecisionTablesStatsCommand, ClearDecisionTablesStatsResult> {
    override fun handle(input: ClearDecisionTablesStatsCommand): ClearDecisionTablesStatsResult {
        // Must stay ahead of the port call; otherwise statistics could be cleared for a caller
        // without profiler access.
        authorizationFacade.checkProfilerAccess()
        clearDecisionTablesStatsPort.handle(ClearDecisionTablesStatsEvent())
        // SUCCESS is returned whenever the port call returns normally; an exception from the port
        // propagates instead of producing a result.
        return ClearDecisionTablesStatsResult.SUCCESS
    }
}
