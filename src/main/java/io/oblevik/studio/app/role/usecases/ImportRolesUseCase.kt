/*
 * Imports roles from an uploaded spreadsheet. After the access check, Apache POI's WorkbookFactory
 * opens the stream and RolesExcelReader reads the workbook together with the set of known grant
 * codes. The resulting ReadRolesResult becomes an ImportRolesEvent for the port.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.grant.out.port.GetAllGrantsEvent
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesCommand
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesResult
import io.oblevik.studio.app.role.out.port.ImportRolesEvent
import io.oblevik.studio.app.role.out.port.ImportRolesPort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.apache.poi.ss.usermodel.WorkbookFactory

class ImportRolesUseCase(
    private val importRolesPort: ImportRolesPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getAllGrantsPort: GetAllGrantsPort,
    private val rolesExcelReader: RolesExcelReader
) : UseCase<ImportRolesCommand, ImportRolesResult> {
    override fun handle(input: ImportRolesCommand): ImportRolesResult {
        authorizationFacade.checkImportRolesAccess()
        val workbook = WorkbookFactory.create(input.inputStream)
        // The grant set is fetched on every import, so the reader sees the grants as they stand at
        // that moment.
        val result = rolesExcelReader.read(workbook, grants())
        val event = ImportRolesEvent.from(result)
        importRolesPort.handle(event)
        return ImportRolesResult.SUCCESS
    }

    /**
     * Only the codes are kept, and toSet drops duplicates, so the reader gets each code once.
     */
    private fun grants(): Set<String> = getAllGrantsPort.handle(GetAllGrantsEvent()).map { it.code }.toSet()
}
