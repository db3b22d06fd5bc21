/*
 * Restores a decision table to the state recorded by one of its history events, after checking the
 * caller's access for the table and profile. The chosen event is resolved to a stored element id,
 * and that id, not the event id, is what the restore port receives.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation

import jakarta.transaction.Transactional

open class RestoreHistoricalDecisionTableUseCase(
    private val authorizationFacade: AuthorizationFacade,
    private val restoreHistoricalDecisionTablePort: RestoreHistoricalDecisionTablePort,
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
) : UseCase<RestoreHistoricalDecisionTableCommand, RestoreHistoricalDecisionTableResult> {

    @Transactional
    override fun handle(input: RestoreHistoricalDecisionTableCommand): RestoreHistoricalDecisionTableResult {
        authorizationFacade.checkRestoreHistoricalDecisionTableAccess(input.code, input.profileCode)
        // As on the other historical paths, the event names the snapshot it left; a DELETE event
        // left none.
        val elementId = getDecisionTableHistoryPort
            .handle(GetDecisionTableHistoryEvent(input.code, input.profileCode))
            .firstOrNull { it.id == input.eventId && it.operation != Operation.DELETE }
            ?.elementId
            ?: throw DecisionTableNotFoundStudioException(input.eventId, input.code)
        // Reached only when an event with the given id exists, is not a DELETE and has a non-null
        // element id. A missing id, a DELETE entry or a null element id all end in
        // DecisionTableNotFoundStudioException; for example, eventId 7 pointing at a DELETE entry
        // throws.
        restoreHistoricalDecisionTablePort.handle(
            RestoreHistoricalDecisionTableEvent(input.code, elementId, input.profileCode)
        )
        return RestoreHistoricalDecisionTableResult(Status.SUCCESS)
    }

}
