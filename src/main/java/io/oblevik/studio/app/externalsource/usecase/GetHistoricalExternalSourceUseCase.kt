/*
 * Fetches an earlier state of an external source by picking one entry from its history. Access is
 * checked first. The history list is then read through the decision-table history port, keyed by
 * the query's code and profile. The entry whose id equals the query's event id, and whose
 * operation is not DELETE, is selected. That entry's element id becomes the only key passed to the
 * historical-source port, and what comes back is mapped into the result.
 */
package io.oblevik.studio.app.externalsource.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

class GetHistoricalExternalSourceUseCase(
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val getHistoricalExternalSourcePort: GetHistoricalExternalSourcePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetHistoricalExternalSourceQuery, GetHistoricalExternalSourceResult> {

    override fun handle(input: GetHistoricalExternalSourceQuery): GetHistoricalExternalSourceResult {
        authorizationFacade.checkGetHistoricalExternalSourceAccess(input.code, input.profileCode)
        val event = GetDecisionTableHistoryEvent(input.code, input.profileCode)
        val historyElement = getDecisionTableHistoryPort.handle(event).findOrThrow(input.eventId, input.code)
        val historicalEvent = GetHistoricalExternalSourceEvent(historyElement.elementId)
        val source = getHistoricalExternalSourcePort.handle(historicalEvent)

        return GetHistoricalExternalSourceResult.from(source)
    }

    /**
     * The first match in list order wins. An empty list, an id that is absent, or an id whose only
     * entry is a DELETE all raise the not-found exception with the event id and code, so a deleted
     * state is never returned.
     */
    private fun List<DecisionTableHistoryElement>.findOrThrow(eventId: Int, code: String): DecisionTableHistoryElement {
        return this.find {
            it.id == eventId && it.operation != Operation.DELETE
        } ?: throw DecisionTableNotFoundStudioException(eventId, code)
    }
}
