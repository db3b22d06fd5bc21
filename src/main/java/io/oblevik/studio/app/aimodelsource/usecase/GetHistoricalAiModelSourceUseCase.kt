/*
 * Returns the AI model source as it stood at one past event in a decision table's history. handle
 * checks access, loads the full history for code and profile, and picks the entry whose id equals
 * the query's eventId. It then asks the historical port for the source using that entry's
 * elementId together with eventId. No validator runs in this flow.
 */
package io.oblevik.studio.app.aimodelsource.usecase

import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourcePort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

class GetHistoricalAiModelSourceUseCase(
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val getHistoricalAiModelSourcePort: GetHistoricalAiModelSourcePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetHistoricalAiModelSourceQuery, GetHistoricalAiModelSourceResult> {
    override fun handle(input: GetHistoricalAiModelSourceQuery): GetHistoricalAiModelSourceResult {
        authorizationFacade.checkGetHistoricalAiModelSourceAccess(input.code, input.profileCode)
        val historyElement = getDecisionTableHistoryPort
            .handle(GetDecisionTableHistoryEvent(input.code, input.profileCode))
            .findOrThrow(input.eventId, input.code)
        return getHistoricalAiModelSourcePort
            .handle(GetHistoricalAiModelSourceEvent(historyElement.elementId, input.eventId))
            .let(GetHistoricalAiModelSourceResult::from)
    }

    /**
     * Returns the first element whose id matches eventId and whose operation is not DELETE, so a
     * matching DELETE entry counts as absent. An empty history or no match throws
     * DecisionTableNotFoundStudioException with eventId and code. For example, entries with id 7
     * as DELETE and then id 7 with another operation yield the second entry.
     */
    private fun List<DecisionTableHistoryElement>.findOrThrow(eventId: Int, code: String): DecisionTableHistoryElement =
        firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw DecisionTableNotFoundStudioException(eventId, code)
}
