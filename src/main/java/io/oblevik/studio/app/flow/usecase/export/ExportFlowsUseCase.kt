/*
 * Exports several flows as one zip. It checks export access for the set of requested codes, then
 * loads each flow under the caller's profile and sorts the flows by code. The zip creator gets
 * that list, and the result returns the zip content with a timestamped file name.
 */
package io.oblevik.studio.app.flow.usecase.export

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.ExportFlowsCommand
import io.oblevik.studio.app.flow.dto.ExportFlowsResult
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.flow.Flow

class ExportFlowsUseCase(
    private val flowsZipCreator: FlowsZipCreator,
    private val getFlowPort: GetFlowPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ExportFlowsCommand, ExportFlowsResult> {

    override fun handle(input: ExportFlowsCommand): ExportFlowsResult {
        authorizationFacade.checkExportFlowsAccess(input.codes.toSet(), input.profileCode)

        val flows = getFlows(input)
        val zip = flowsZipCreator.create(flows)
        return ExportFlowsResult(fileName = fileName(), content = zip)
    }

    /**
     * Only the access check removes duplicate codes, so a code requested twice is loaded twice and
     * passed on twice. Sorting by code makes the zip input order independent of request order.
     */
    private fun getFlows(command: ExportFlowsCommand): List<Flow> =
        command.codes
            .map { getFlowPort.handle(GetFlowEvent(it, command.profileCode)) }
            .sortedBy { it.code }

    /**
     * The name is "export-flows" plus a timestamp and the zip extension, as produced by the
     * formatter.
     */
    private fun fileName(): String =
        FilenameAttachmentFormatter.withTimestamp("export-flows", FileExtension.ZIP)
}
