/*
 * Exports several decision tables, chosen by their codes for one profile, as a single archive
 * after checking that profile's export access. The port builds the content from the event, and the
 * use case pairs that content with a newly generated attachment file name.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableListResult
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExportDecisionTableListUseCase(
    private val exportDecisionTableListPort: ExportDecisionTableListPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportDecisionTableListQuery, ExportDecisionTableListResult> {

    override fun handle(input: ExportDecisionTableListQuery): ExportDecisionTableListResult {
        authorizationFacade.checkExportDecisionTablesAccess(input.profileCode)
        return ExportDecisionTableListEvent.from(input.codes, input.profileCode)
            .let { exportDecisionTableListPort.handle(it) }
            .let { ExportDecisionTableListResult(fileName = fileName(), content = it) }
    }

    /**
     * The name comes from a fixed base, the ZIP extension and a timestamp, so it changes with each
     * call and does not depend on which codes are exported.
     */
    private fun fileName() = FilenameAttachmentFormatter.withTimestamp("massExport", FileExtension.ZIP)

}
