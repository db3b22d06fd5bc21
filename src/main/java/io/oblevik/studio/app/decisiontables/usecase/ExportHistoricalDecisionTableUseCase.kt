/*
 * Exports one past version of a decision table as a file, after checking the caller may do so. The
 * history of the table for the given code and profile is read, the entry matching the requested
 * event is picked, and that entry's element id drives the export port. The port's file name and
 * bytes become the result, and a missing or deleted event ends in
 * DecisionTableNotFoundStudioException.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ExportHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExportHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

class ExportHistoricalDecisionTableUseCase(
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val exportHistoricalDecisionTablePort: ExportHistoricalDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportHistoricalDecisionTableCommand, ExportHistoricalDecisionTableResult> {

    override fun handle(input: ExportHistoricalDecisionTableCommand): ExportHistoricalDecisionTableResult {
        // The access check runs before any port call, so a denied caller triggers neither a
        // history read nor an export.
        authorizationFacade.checkExportHistoricalDecisionTableAccess(input.code, input.profileCode)
        return GetDecisionTableHistoryEvent(code = input.code, profileCode = input.profileCode)
            .run { getDecisionTableHistoryPort.handle(this) }
            .findOrThrow(eventId = input.eventId, code = input.code)
            .let {
                // The snapshot the event left is exported, found by its element id.
                ExportHistoricalDecisionTableEvent(id = it.elementId, code = input.code)
                    .run { exportHistoricalDecisionTablePort.handle(this) }
            }
            .let {
                ExportHistoricalDecisionTableResult(
                    fileName = it.fileName,
                    bytes = it.bytes
                )
            }
    }

    /**
     * Only the first entry with the event id and an operation other than DELETE is taken. An empty
     * history, an unknown id, or an id whose only entry is a DELETE all throw the not-found
     * exception; for example, eventId 7 with history holding just id 7 as DELETE throws.
     */
    private fun List<DecisionTableHistoryElement>.findOrThrow(eventId: Int, code: String): DecisionTableHistoryElement =
        firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw DecisionTableNotFoundStudioException(
                historyEventId = eventId,
                code = code
            )
}
