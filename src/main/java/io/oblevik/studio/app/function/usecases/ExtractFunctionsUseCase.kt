/*
 * Produces a spreadsheet extract of functions as a timestamped XLSX attachment. It checks
 * profile-level extract access, builds the port event from the command, and pairs the port's
 * content with a generated file name.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.ExtractFunctionsCommand
import io.oblevik.studio.app.function.dto.ExtractFunctionsResult
import io.oblevik.studio.app.function.out.port.ExtractFunctionEvent
import io.oblevik.studio.app.function.out.port.ExtractFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

class ExtractFunctionsUseCase(
    private val extractFunctionPort: ExtractFunctionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExtractFunctionsCommand, ExtractFunctionsResult> {

    override fun handle(input: ExtractFunctionsCommand): ExtractFunctionsResult {
        // The access check runs before the event is built or the port is called, so a denied
        // request does no extraction work.
        authorizationFacade.checkExtractFunctionsAccess(input.profileCode)
        val event = ExtractFunctionEvent.from(input)
        val content = extractFunctionPort.handle(event)
        return ExtractFunctionsResult(getFileName(), content)
    }

    /**
     * The name uses the "extract-functions" prefix with an XLSX extension, which sets it apart
     * from the ZIP export file names.
     */
    private fun getFileName() = FilenameAttachmentFormatter.withTimestamp("extract-functions", FileExtension.XLSX)
}
