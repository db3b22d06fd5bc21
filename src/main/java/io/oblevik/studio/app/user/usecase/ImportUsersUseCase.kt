/*
 * Imports users from an uploaded spreadsheet. After the import access check, the command's stream
 * is opened as a workbook and UsersExcelReader turns it into rows. All rows then go to the import
 * port in a single event.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.ImportUsersCommand
import io.oblevik.studio.app.user.dto.ImportUsersResult
import io.oblevik.studio.app.user.out.port.ImportUsersEvent
import io.oblevik.studio.app.user.out.port.ImportUsersPort
import io.oblevik.studio.app.user.usecase.validation.UsersExcelReader
import org.apache.poi.ss.usermodel.WorkbookFactory

class ImportUsersUseCase(
    private val userExcelReader: UsersExcelReader,
    private val importUsersPort: ImportUsersPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ImportUsersCommand, ImportUsersResult> {

    override fun handle(input: ImportUsersCommand): ImportUsersResult {

        authorizationFacade.checkImportUsersAccess()

        // WorkbookFactory picks the spreadsheet format from the stream's content, so both older
        // and newer Excel files are accepted.
        val workbook = WorkbookFactory.create(input.stream)
        val rows = userExcelReader.read(workbook)

        val event = ImportUsersEvent(rows)
        importUsersPort.handle(event)

        // The result is constant; any failure in reading or importing reaches the caller only as
        // an exception.
        return ImportUsersResult.SUCCESS
    }

}
