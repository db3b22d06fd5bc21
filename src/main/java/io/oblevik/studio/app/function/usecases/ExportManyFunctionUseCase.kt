/*
 * Exports several functions at once as a timestamped ZIP attachment. It checks profile-level
 * export access, then builds the port event from the whole command. The port's content is paired
 * with a generated file name.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.ExportManyFunction
import io.oblevik.studio.app.function.dto.ExportManyFunctionCommand
import io.oblevik.studio.app.function.out.port.ExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportManyFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExportManyFunctionUseCase(
    private val exportManyFunctionPort: ExportManyFunctionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportManyFunctionCommand, ExportManyFunction> {

    override fun handle(input: ExportManyFunctionCommand): ExportManyFunction {
        // The check uses only the profile code, not individual function codes, unlike the delete
        // and historical export flows.
        authorizationFacade.checkExportFunctionsAccess(input.profileCode)
        // ExportManyFunctionEvent.from turns the command into the event, so the port never sees
        // the command itself.
        val event = ExportManyFunctionEvent.from(input)
        val content = exportManyFunctionPort.handle(event)
        return ExportManyFunction(fileName(), content)
    }

    private fun fileName() = FilenameAttachmentFormatter.withTimestamp("export-functions", FileExtension.ZIP)
}
