/*
 * Exports regions to a spreadsheet file. After the profile's export access is checked, the command
 * is turned into an event and passed to the export port, and the port's output is wrapped together
 * with a generated file name.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.ExportRegionCommand
import io.oblevik.studio.app.region.dto.ExportRegionResult
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

internal class ExportRegionUseCase(private val exportRegionPort: ExportRegionPort,
                                   private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportRegionCommand, ExportRegionResult> {

    override fun handle(input: ExportRegionCommand): ExportRegionResult {
        authorizationFacade.checkExportRegionAccess(input.profileCode)
        return input.toEvent()
            .run(exportRegionPort::handle)
            .let { ExportRegionResult(fileName(), it) }
    }

    /**
     * The name is built on each call, after the port returns, from the base "regions", a timestamp
     * and the XLSX extension.
     */
    private fun fileName(): String = FilenameAttachmentFormatter.withTimestamp("regions", FileExtension.XLSX)
}
