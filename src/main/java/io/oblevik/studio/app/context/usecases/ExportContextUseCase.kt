/*
 * Exports a profile's context. After the export access check it builds an ExportContextEvent, asks
 * ExportContextPort for the content and pairs that content with a generated file name in an
 * ExportContextResult.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.ExportContextCommand
import io.oblevik.studio.app.context.dto.ExportContextResult
import io.oblevik.studio.app.context.out.port.ExportContextEvent
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExportContextUseCase(
    private val exportContextPort: ExportContextPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportContextCommand, ExportContextResult> {

    override fun handle(input: ExportContextCommand): ExportContextResult {

        authorizationFacade.checkExportContextAccess(input.profileCode)

        val exportContextEvent = ExportContextEvent.from(input)

        return ExportContextResult(
            content = exportContextPort.handle(exportContextEvent),
            fileName = fileName()
        )
    }

    /**
     * The base name is the fixed text context with a TXT extension, and the timestamp makes each
     * export's name depend on when fileName is called.
     */
    private fun fileName() = FilenameAttachmentFormatter.withTimestamp("context", FileExtension.TXT)
}
