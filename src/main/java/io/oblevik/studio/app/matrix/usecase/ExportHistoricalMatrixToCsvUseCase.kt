/*
 * Exports one past version of a decision table's matrix as CSV bytes. The access check runs first,
 * before any port is called. Next it loads the table's history for the code and profile and finds
 * the requested event. It then resolves that event's element id into a historical decision table.
 * Finally it searches that table's matrix entries and joins them into delimited text. A missing or
 * deleted event stops the flow with MatrixNotFoundException before any table is loaded or
 * searched.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.matrix.MatrixNotFoundException
import io.oblevik.studio.app.matrix.dto.ExportHistoricalMatrixCommand
import io.oblevik.studio.app.matrix.dto.ExportHistoricalMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

class ExportHistoricalMatrixToCsvUseCase(
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val getHistoricalDecisionTablePort: GetHistoricalDecisionTablePort,
    private val searchMatrixPort: SearchMatrixPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportHistoricalMatrixCommand, ExportHistoricalMatrixResult> {
    override fun handle(input: ExportHistoricalMatrixCommand): ExportHistoricalMatrixResult {
        authorizationFacade.checkExportHistoricalMatrixAccess(input.code, input.profileCode)
        val event = GetDecisionTableHistoryEvent(input.code, input.profileCode)
        // A history entry is accepted only if its id equals eventId and its operation is not
        // DELETE, so a deletion event cannot be exported even when it is present in the history.
        val elementId = getDecisionTableHistoryPort.handle(event)
            .findOrThrow(input.eventId, input.code)
            .elementId
        val decisionTable = getDecisionTable(elementId)
        val searchEvent = decisionTable.toEvent()
        val results = searchMatrixPort.handle(searchEvent)
        return ExportHistoricalMatrixResult(
            fileName = fileName(input),
            content = results.toCsv(input.delimiter)
        )
    }

    private fun getDecisionTable(id: Int): DecisionTable {
        val event = GetHistoricalDecisionTableEvent(id)
        return getHistoricalDecisionTablePort.handle(event)
    }

    private fun List<DecisionTableHistoryElement>.findOrThrow(
        eventId: Int,
        code: String
    ): DecisionTableHistoryElement = find { it.id == eventId && it.operation != Operation.DELETE }
        ?: throw MatrixNotFoundException(eventId, code)

    /**
     * requireNotNull throws IllegalArgumentException if the loaded table has no id, because the
     * search event needs one.
     */
    private fun DecisionTable.toEvent() = SearchMatrixEvent(
        decisionTableId = requireNotNull(id),
        decisionTableCode = code
    )

    private fun List<SearchMatrixResult.SearchMatrixEntryResult>.toCsv(delimiter: String): ByteArray {
        // Each entry becomes one line: its values are passed through ExcelCellValidator.sanitize
        // and then joined with the delimiter. Lines are separated by a single newline with none
        // after the last, so two entries give two lines, and an empty result list gives an empty
        // byte array. The text is encoded as UTF-8.
        val csv = joinToString("\n") { entry ->
            ExcelCellValidator.sanitize(entry.values).joinToString(delimiter)
        }
        return csv.toByteArray(Charsets.UTF_8).inputStream().readBytes()
    }

    /**
     * The file name is built from the table code and the CSV extension with a timestamp; the event
     * id is not part of it.
     */
    private fun fileName(input: ExportHistoricalMatrixCommand) =
        FilenameAttachmentFormatter.withTimestamp(input.code, FileExtension.CSV)
}
