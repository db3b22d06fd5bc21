/*
 * Imports tags from an uploaded spreadsheet. After an access check, the stream is parsed into a
 * POI workbook and TagExcelReader turns it into tags. Each tag then goes to the import port as its
 * own event, and the per-tag answers are collected into the result.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.ImportTagListCommand
import io.oblevik.studio.app.tag.dto.ImportTagListResult
import io.oblevik.studio.app.tag.out.port.ImportTagEvent
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import org.apache.poi.ss.usermodel.WorkbookFactory

class ImportTagListUseCase(
    private val importTagPort: ImportTagPort,
    private val tagExcelReader: TagExcelReader,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ImportTagListCommand, ImportTagListResult> {
    override fun handle(input: ImportTagListCommand): ImportTagListResult {
        authorizationFacade.checkImportTagsAccess()

        // use closes the input stream once the workbook is built, even if parsing throws.
        val workbook = input.inputStream.use { WorkbookFactory.create(it) }
        val tags = tagExcelReader.read(workbook)

        val importTagEvents = tags.map { ImportTagEvent(it) }
        // One port call per tag, in the order the reader returned them.
        val result = importTagEvents.map { importTagPort.handle(it) }

        return ImportTagListResult(result)
    }
}
