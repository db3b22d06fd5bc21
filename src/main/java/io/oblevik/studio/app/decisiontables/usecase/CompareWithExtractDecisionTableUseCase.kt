/*
 * Compares an uploaded extract spreadsheet with the extracted decision-table data stored for a
 * profile and returns per-item comparison statuses. handle runs in a fixed order: access check,
 * file read, scope validation, database fetch, then comparison, so the port is queried only after
 * the file has been read and validated.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.extract.ExtractComparisonStatusResult
import io.oblevik.studio.app.common.extract.ExtractExcelReader
import io.oblevik.studio.app.common.extract.ExtractScopeValidator
import io.oblevik.studio.app.common.extract.ExtractedDataComparator
import io.oblevik.studio.app.decisiontables.dto.CompareWithExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableExtractedDataPort
import io.oblevik.studio.app.security.AuthorizationFacade

class CompareWithExtractDecisionTableUseCase(
    private val getDecisionTableExtractedDataPort: GetDecisionTableExtractedDataPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<CompareWithExtractDecisionTableCommand, List<ExtractComparisonStatusResult>> {

    override fun handle(input: CompareWithExtractDecisionTableCommand): List<ExtractComparisonStatusResult> {
        // Uses the same profile code that later selects the stored data, so access is checked for
        // exactly the profile being compared.
        authorizationFacade.checkCompareWithExtractDecisionTablesAccess(input.profileCode)

        // Read and validate the file
        val fromFile = ExtractExcelReader.read(input.fileName, input.file)
        ExtractScopeValidator.validate(fromFile)

        // Fetch extracted data from DB
        val fromDB = getDecisionTableExtractedDataPort.handle(input.profileCode)

        // Compare
        return ExtractedDataComparator.compare(fromFile, fromDB)
    }
}
