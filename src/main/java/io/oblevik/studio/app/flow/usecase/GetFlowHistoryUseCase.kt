/*
 * Returns a flow's history for a profile. Access is checked for the code and profile first, then
 * the query becomes an event for the history port, whose list is returned as is.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.GetFlowHistoryQuery
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class GetFlowHistoryUseCase(
    private val getFlowHistoryPort: GetFlowHistoryPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetFlowHistoryQuery, List<GetFlowHistoryResult>> {
    override fun handle(input: GetFlowHistoryQuery): List<GetFlowHistoryResult> {
        authorizationFacade.checkGetFlowHistoryAccess(input.code, input.profileCode)
        val event = input.toEvent()
        return getFlowHistoryPort.handle(event)
    }
}
