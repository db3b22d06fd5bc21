/*
 * Exports a single past version of a flow as a zip. After the access check, it fetches the flow's
 * history for the profile and picks the entry matching the requested event id. It then loads the
 * historical flow by that entry's flowId and zips it as a one-element list. The history lookup
 * must come first, because only the history entry supplies the flowId that the historical port
 * needs.
 */
package io.oblevik.studio.app.flow.usecase.export

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowCommand
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowResult
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.usecase.HistoricalFlowNotFoundStudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.commons.Operation

class ExportHistoricalFlowUseCase(
    private val getFlowHistoryPort: GetFlowHistoryPort,
    private val getHistoricalFlowPort: GetHistoricalFlowPort,
    private val flowsZipCreator: FlowsZipCreator,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ExportHistoricalFlowCommand, ExportHistoricalFlowResult> {

    override fun handle(input: ExportHistoricalFlowCommand): ExportHistoricalFlowResult {
        authorizationFacade.checkExportHistoricalFlowAccess(input.code, input.profileCode)

        val flowHistory =
            getFlowHistoryPort.handle(GetFlowHistoryEvent(input.code, input.profileCode))
                .findOrThrow(input.eventId, input.code)
        val flow =
            getHistoricalFlowPort.handle(GetHistoricalFlowEvent(flowHistory.flowId))
        val zip = flowsZipCreator.create(listOf(flow))
        return ExportHistoricalFlowResult(fileName = fileName(), content = zip)
    }

    /**
     * Takes the first entry with a matching id that is not a DELETE. For example, if event 7
     * exists but its operation is DELETE, HistoricalFlowNotFoundStudioException(code, 7) is
     * thrown, just as when no entry 7 exists.
     */
    private fun List<GetFlowHistoryResult>.findOrThrow(eventId: Int, code: String): GetFlowHistoryResult =
        firstOrNull { it.id == eventId && it.operation != Operation.DELETE } ?: throw HistoricalFlowNotFoundStudioException(code, eventId)

    /**
     * Uses the same "export-flows" prefix as the multi-flow export, so both downloads are named
     * alike.
     */
    private fun fileName(): String =
        FilenameAttachmentFormatter.withTimestamp("export-flows", FileExtension.ZIP)
}
