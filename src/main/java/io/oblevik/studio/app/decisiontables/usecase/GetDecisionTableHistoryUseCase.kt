/*
 * Returns the change history of one decision table, after an access check. The table is loaded
 * first through GetDecisionTablePort, and its own code and profile code then drive the history
 * port, whose elements are mapped one by one with GetDecisionTableHistoryResult.from.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetDecisionTableHistoryUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDecisionTableHistoryQuery, List<GetDecisionTableHistoryResult>> {

    override fun handle(input: GetDecisionTableHistoryQuery): List<GetDecisionTableHistoryResult> {
        authorizationFacade.checkGetDecisionTableHistoryAccess(input.code, input.profileCode)
        // runCatching catches any throwable from both port calls and the mapping, so every such
        // failure surfaces as DecisionTableNotFoundStudioException with the cause attached; the
        // access check above stays outside and its exception passes unchanged.
        return runCatching {
            GetDecisionTableEvent(code = input.code, profileCode = input.profileCode)
                .run { getDecisionTablePort.handle(this) }
                .run {
                    // The code and profile code here come from the loaded table, not from the
                    // query, so the history is read only once the table lookup has succeeded.
                    GetDecisionTableHistoryEvent(code = this.code, profileCode = this.profileCode)
                        .run { getDecisionTableHistoryPort.handle(this) }
                        .map { GetDecisionTableHistoryResult.from(it) }
                }
        }
            .getOrElse { throw DecisionTableNotFoundStudioException.ofGetHistory(code = input.code, exception = it) }
    }
}
