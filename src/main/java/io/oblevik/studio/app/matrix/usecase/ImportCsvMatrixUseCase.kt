/*
 * Guards CSV matrix imports with an access check and then hands the request to the import port.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixCommand
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportCsvMatrixUseCase(
    private val importCsvMatrixPort: ImportCsvMatrixPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ImportCsvMatrixCommand, ImportCsvMatrixResult> {
    override fun handle(input: ImportCsvMatrixCommand): ImportCsvMatrixResult {
        // The check runs first, so the file is only passed on once it returns; its result is
        // returned unchanged.
        authorizationFacade.checkImportMatrixAccess(input.code, input.profileCode)

        return importCsvMatrixPort.handle(ImportCsvMatrixEvent.from(input))
    }
}
