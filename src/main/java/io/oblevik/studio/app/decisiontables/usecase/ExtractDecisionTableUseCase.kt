package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExtractDecisionTableUseCase(
    private val extractDecisionTablePort: ExtractDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExtractDecisionTableCommand, ExtractDecisionTableResult> {

    override fun handle(input: ExtractDecisionTableCommand): ExtractDecisionTableResult {
        // Access is checked for the profile only. The requested codes are passed to the port
        // without a per-code check here.
        authorizationFacade.checkExtractDecisionTablesAccess(input.profileCode)

        val extractedFile = ExtractDecisionTableEvent(codes = input.codes, profileCode = input.profileCode)
            .run { extractDecisionTablePort.handle(this) }

        return ExtractDecisionTableResult(fileName = fileName(), content = extractedFile)
    }

    /**
     * This runs after the port has returned, so the timestamp marks when the extract finished. The
     * name always has the XLSX extension, as the content is an XLSX workbook.
     */
    private fun fileName() = FilenameAttachmentFormatter.withTimestamp(
        filename = "extract-parameters",
        fileExtension = FileExtension.XLSX
    )
}
