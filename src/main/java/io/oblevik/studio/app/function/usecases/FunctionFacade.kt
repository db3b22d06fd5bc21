/*
 * Declares the function use-case contract as an interface that extends FunctionPort and adds no
 * behaviour of its own. Every method is marked override, so each one restates a FunctionPort
 * operation with the same signature and no default body. Callers depend on this type, and an
 * implementing class supplies every operation. Each operation takes one command or query DTO,
 * which keeps the signatures stable when request fields change. Most operations return a matching
 * result DTO. History and extract comparison are the exceptions: they return plain lists.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.extract.ExtractComparisonStatusResult
import io.oblevik.studio.app.function.dto.CompareWithExtractFunctionsCommand
import io.oblevik.studio.app.function.dto.CreateFunctionCommand
import io.oblevik.studio.app.function.dto.CreateFunctionResult
import io.oblevik.studio.app.function.dto.DeleteFunctionsCommand
import io.oblevik.studio.app.function.dto.DeleteFunctionsResult
import io.oblevik.studio.app.function.dto.ExportHistoricalFunctionCommand
import io.oblevik.studio.app.function.dto.ExportHistoricalFunctionResult
import io.oblevik.studio.app.function.dto.ExportManyFunction
import io.oblevik.studio.app.function.dto.ExportManyFunctionCommand
import io.oblevik.studio.app.function.dto.ExtractFunctionsCommand
import io.oblevik.studio.app.function.dto.ExtractFunctionsResult
import io.oblevik.studio.app.function.dto.GetFunctionHistoryQuery
import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import io.oblevik.studio.app.function.dto.GetFunctionListingResult
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.dto.GetFunctionResult
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionQuery
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionResult
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipCommand
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import io.oblevik.studio.app.function.dto.RenameFunctionCommand
import io.oblevik.studio.app.function.dto.RenameFunctionResult
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionResult
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionsCommand
import io.oblevik.studio.app.function.dto.UpdateFunctionCommand
import io.oblevik.studio.app.function.dto.UpdateFunctionResult
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionCommand
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult
import io.oblevik.studio.app.function.dto.ValidateFunctionCommand
import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.app.function.`in`.port.FunctionPort
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

/**
 * Because every member overrides FunctionPort, a signature change has to be made in both
 * interfaces or this declaration stops compiling.
 */
interface  FunctionFacade : FunctionPort {

    override fun getFunction(query : GetFunctionQuery): GetFunctionResult

    override fun createFunction(command: CreateFunctionCommand): CreateFunctionResult

    override fun renameFunction(command: RenameFunctionCommand): RenameFunctionResult

    override fun updateFunction(command: UpdateFunctionCommand): UpdateFunctionResult

    /**
     * The whole multi-function import arrives as one command carrying a zip, so the implementation
     * decides how the zip is split into single functions.
     */
    override fun importMultipleFunctionsZip(command: ImportMultipleFunctionsZipCommand): ImportMultipleFunctionsZipResult

    override fun deleteFunctions(command: DeleteFunctionsCommand): DeleteFunctionsResult

    /**
     * Returns the domain history events directly rather than wrapping them in a result DTO.
     */
    override fun getFunctionHistory(query: GetFunctionHistoryQuery): List<StudioFunctionHistoryEvent>

    override fun getHistoricalFunction(query: GetHistoricalFunctionQuery): GetHistoricalFunctionResult

    /**
     * Returns one ExtractComparisonStatusResult per compared item. That type lives in the common
     * extract package, so it is shared outside the function module.
     */
    override fun compareWithExtract(command: CompareWithExtractFunctionsCommand): List<ExtractComparisonStatusResult>

    /**
     * The return type is ExportManyFunction rather than a Result DTO, unlike the neighbouring
     * operations.
     */
    override fun exportManyFunction(command: ExportManyFunctionCommand): ExportManyFunction

    /**
     * Takes its own command type, separate from exportManyFunction, so a validation request can be
     * built independently of an export request.
     */
    override fun validateExportManyFunction(command: ValidateExportManyFunctionCommand): ValidateExportManyFunctionResult

    override fun exportHistoricalFunction(command: ExportHistoricalFunctionCommand): ExportHistoricalFunctionResult

    override fun extractFunctions(command: ExtractFunctionsCommand): ExtractFunctionsResult

    override fun getFunctionListing(query: GetFunctionListingQuery): GetFunctionListingResult

    override fun validate(command: ValidateFunctionCommand): ValidateFunctionResult

    /**
     * Takes a RestoreHistoricalFunctionsCommand and returns a single
     * RestoreHistoricalFunctionResult for it.
     */
    override fun restoreHistoricalFunction(command: RestoreHistoricalFunctionsCommand): RestoreHistoricalFunctionResult
}
