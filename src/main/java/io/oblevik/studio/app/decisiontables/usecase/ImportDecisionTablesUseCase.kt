/*
 * Imports decision tables from an uploaded multipart file after an import-rights check for the
 * profile. The zip or the xlsx import port is chosen by the file's declared content type.
 * Whichever port runs, the info text of its report entries is rewritten by
 * MissingRightsMessageAliaser, the same post-processing the by-code import applies.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.grant.MissingRightsMessageAliaser
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportDecisionTablesUseCase(
    private val importZipDecisionTablesPort: ImportZipDecisionTablesPort,
    private val importXlsxDecisionTablePort: ImportXlsxDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ImportDecisionTablesCommand, ImportDecisionTablesResult> {

    override fun handle(input: ImportDecisionTablesCommand): ImportDecisionTablesResult {
        authorizationFacade.checkImportDecisionTablesAccess(input.profileCode)
        // This is the content type the upload declares; the file's bytes are not inspected to
        // choose a branch.
        val contentType = input.multipartFile.contentType
        return when {
            // ZIP is tested first, so a type matched by both the ZIP and XLSX mime values is
            // imported as zip. A type matched by neither throws UnsupportedOperationException
            // before any port is called, and in that case no report aliasing happens.
            FileTypeMime.ZIP.mime.contains(contentType) -> input.importDecisionTablesFromZip()
            FileTypeMime.XLSX.mime.contains(contentType) -> input.importDecisionTableFromXlsx()
            else -> throw UnsupportedOperationException("Unsupported contentType $contentType")
        }.let { result ->
            result.copy(
                report = result.report.map { it.copy(info = MissingRightsMessageAliaser.alias(it.info)) }
            )
        }
    }

    private fun ImportDecisionTablesCommand.importDecisionTableFromXlsx(): ImportDecisionTablesResult {
        val event = ImportXlsxDecisionTableEvent.from(this)
        return importXlsxDecisionTablePort.handle(event)
    }

    private fun ImportDecisionTablesCommand.importDecisionTablesFromZip(): ImportDecisionTablesResult {
        val event = ImportZipDecisionTablesEvent.from(this)
        return importZipDecisionTablesPort.handle(event)
    }
}
