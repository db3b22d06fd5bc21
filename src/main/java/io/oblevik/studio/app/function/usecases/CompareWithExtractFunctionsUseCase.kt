/*
 * Compares the function extract data in an uploaded file with the extract data stored for the same
 * profile, and returns the comparator's status list. handle runs in a fixed order: access check,
 * file read, scope validation, database load, then comparison.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.extract.ExtractComparisonStatusResult
import io.oblevik.studio.app.common.extract.ExtractExcelReader
import io.oblevik.studio.app.common.extract.ExtractScopeValidator
import io.oblevik.studio.app.common.extract.ExtractedDataComparator
import io.oblevik.studio.app.function.dto.CompareWithExtractFunctionsCommand
import io.oblevik.studio.app.function.out.port.GetFunctionExtractedDataPort
import io.oblevik.studio.app.security.AuthorizationFacade

class CompareWithExtractFunctionsUseCase(
    private val getFunctionExtractedDataPort: GetFunctionExtractedDataPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CompareWithExtractFunctionsCommand, List<ExtractComparisonStatusResult>> {

    /**
     * The access check runs first, so an unauthorized caller never has the file parsed or the
     * store queried. The upload is parsed and validated before the database load, so a bad file
     * fails without a query.
     */
    override fun handle(input: CompareWithExtractFunctionsCommand): List<ExtractComparisonStatusResult> {
        authorizationFacade.checkCompareWithExtractFunctionsAccess(input.profileCode)
        val fromFile = ExtractExcelReader.read(input.fileName, input.file)
        // The validator's return value is not used, so it can only stop the flow by throwing.
        ExtractScopeValidator.validate(fromFile)
        // The same profileCode gates the access check and selects the stored data, so only the
        // profile the caller was checked for is compared.
        val fromDb = getFunctionExtractedDataPort.handle(input.profileCode)
        return ExtractedDataComparator.compare(fromFile, fromDb)
    }
}
