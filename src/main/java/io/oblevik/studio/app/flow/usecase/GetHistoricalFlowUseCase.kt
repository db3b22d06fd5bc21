/*
 * Loads one past version of a flow, picked by its history event id. After the access check, the
 * history entries for the flow code and profile are fetched. The entry with the requested id that
 * is not a DELETE is chosen, and its flowId is used to load the stored flow snapshot, which is
 * mapped into the result. If no such entry exists, HistoricalFlowNotFoundStudioException is thrown
 * and no snapshot is loaded.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowQuery
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowResult
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation

class GetHistoricalFlowUseCase(
    private val getFlowHistoryPort: GetFlowHistoryPort,
    private val getHistoricalFlowPort: GetHistoricalFlowPort,
    private val authorizationFacade: AuthorizationFacade
) :
    UseCase<GetHistoricalFlowQuery, GetHistoricalFlowResult> {

    override fun handle(input: GetHistoricalFlowQuery): GetHistoricalFlowResult {
        authorizationFacade.checkGetHistoricalFlowAccess(input.code, input.profileCode)

        // The eventId is matched only among this flow's own history, so an id that belongs to
        // another code or profile ends as not found.
        val history = getFlowHistoryPort
            .handle(GetFlowHistoryEvent(input.code, input.profileCode))
            .findOrThrow(input.code, input.eventId)

        // The snapshot is looked up by the history entry's flowId, not by the flow code.
        val flow = getHistoricalFlowPort.handle(
            GetHistoricalFlowEvent(
                history.flowId
            )
        )

        return GetHistoricalFlowResult.from(flow)
    }

    /**
     * Returns the first entry with a matching id whose operation is not DELETE. For entries (5,
     * DELETE) and (6, UPDATE), eventId 6 returns the second entry, while eventId 5, or an empty
     * list, throws.
     */
    private fun List<GetFlowHistoryResult>.findOrThrow(
        code: String,
        eventId: Int
    ): GetFlowHistoryResult {

        return this.firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw HistoricalFlowNotFoundStudioException(code, eventId)
    }
}
