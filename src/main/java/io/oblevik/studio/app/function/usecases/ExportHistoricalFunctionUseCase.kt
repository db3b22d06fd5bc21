/*
 * Exports one past version of a function as a timestamped ZIP attachment. After an access check,
 * the function's history is loaded for the code and profile. The requested event id is looked up
 * in that history, and the export port is given the function id stored on that history entry. The
 * port's content is paired with a generated file name.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.dto.ExportHistoricalFunctionCommand
import io.oblevik.studio.app.function.dto.ExportHistoricalFunctionResult
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

class ExportHistoricalFunctionUseCase(
    private val getFunctionHistoryPort: GetFunctionHistoryPort,
    private val exportHistoricalFunctionPort: ExportHistoricalFunctionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportHistoricalFunctionCommand, ExportHistoricalFunctionResult> {

    override fun handle(input: ExportHistoricalFunctionCommand): ExportHistoricalFunctionResult {
        // Access is checked before any history is read, so an unauthorized caller never reaches
        // the history port.
        authorizationFacade.checkExportHistoricalFunctionAccess(input.code, input.profileCode)
        val event = GetFunctionHistoryEvent(input.code, input.profileCode)
        // Throws FunctionNotFoundStudioException when the event id is absent from the history or
        // belongs to a deletion.
        val historyEvent = getFunctionHistoryPort.handle(event).findOrThrow(input.eventId, input.code)
        // The export is keyed on the historical entry's functionId rather than the event id, so
        // each history entry selects its own stored function version.
        val exportEvent = ExportHistoricalFunctionEvent(historyEvent.functionId, input.code)
        val content = exportHistoricalFunctionPort.handle(exportEvent)
        return ExportHistoricalFunctionResult(fileName(), content)
    }

    /**
     * Returns the first entry with the given id, skipping entries whose operation is DELETE. For
     * example, an id that is present only as a DELETE entry is treated as not found.
     */
    private fun List<StudioFunctionHistoryEvent>.findOrThrow(eventId: Int, code: String): StudioFunctionHistoryEvent =
        firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw FunctionNotFoundStudioException(eventId, code)

    /**
     * Uses the same "export-functions" ZIP name pattern as the multi-function export, so both
     * exports produce files with the same kind of name.
     */
    private fun fileName() = FilenameAttachmentFormatter.withTimestamp("export-functions", FileExtension.ZIP)
}
