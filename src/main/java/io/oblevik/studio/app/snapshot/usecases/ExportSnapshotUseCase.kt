/*
 * Exports a snapshot. It first checks export access, then builds an export event from the command
 * and passes it to the export port. It pairs the port's result with a ZIP file name built by the
 * attachment formatter.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.snapshot.dto.ExportSnapshotCommand
import io.oblevik.studio.app.snapshot.dto.ExportSnapshotResult
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExportSnapshotUseCase(
    private val exportSnapshotPort: ExportSnapshotPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportSnapshotCommand, ExportSnapshotResult> {
    override fun handle(input: ExportSnapshotCommand): ExportSnapshotResult {
        // This runs before the event is built, so if the check throws, the port is never called.
        authorizationFacade.checkExportSnapshotAccess()

        // fileName() is called only after the port returns, so the name is built once the export
        // has finished.
        return ExportSnapshotEvent
            .from(input)
            .let(exportSnapshotPort::handle)
            .let { ExportSnapshotResult(fileName(), it) }
    }

    private fun fileName(): String {
        return FilenameAttachmentFormatter.withTimestamp("snapshot", FileExtension.ZIP)
    }
}
