/*
 * Declares the inbound use cases for functions: reading one function or a listing, create, rename,
 * update and delete, zip import, history lookup and restore, export, extraction, comparison with
 * an extract, and validation. Every method takes exactly one argument. The four reads (by code,
 * history, historical version and listing) take a query type, and all the rest take a command
 * type. The interface itself fixes no order in which its methods must be called.
 */
package io.oblevik.studio.app.function.`in`.port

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
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

interface FunctionPort {

    fun getFunction(query: GetFunctionQuery): GetFunctionResult

    fun createFunction(command: CreateFunctionCommand): CreateFunctionResult

    fun renameFunction(command: RenameFunctionCommand): RenameFunctionResult

    fun updateFunction(command: UpdateFunctionCommand): UpdateFunctionResult

    /**
     * Brings in several functions from one zip through a single command, answered by a single
     * result object.
     */
    fun importMultipleFunctionsZip(command: ImportMultipleFunctionsZipCommand): ImportMultipleFunctionsZipResult

    fun deleteFunctions(command: DeleteFunctionsCommand): DeleteFunctionsResult

    /**
     * This is the only method that returns domain objects directly, as a list of
     * StudioFunctionHistoryEvent, instead of an app-layer result type.
     */
    fun getFunctionHistory(query: GetFunctionHistoryQuery): List<StudioFunctionHistoryEvent>

    fun getHistoricalFunction(query: GetHistoricalFunctionQuery): GetHistoricalFunctionResult

    /**
     * Returns a list of ExtractComparisonStatusResult from the common extract package, the only
     * result type here that is not in the function dto package.
     */
    fun compareWithExtract(command: CompareWithExtractFunctionsCommand): List<ExtractComparisonStatusResult>

    /**
     * Its return type ExportManyFunction lacks the Result suffix that most other command methods
     * use.
     */
    fun exportManyFunction(command: ExportManyFunctionCommand): ExportManyFunction

    /**
     * Takes its own command type, separate from exportManyFunction's, so validation and export
     * requests are built independently.
     */
    fun validateExportManyFunction(command: ValidateExportManyFunctionCommand) : ValidateExportManyFunctionResult

    fun exportHistoricalFunction(command: ExportHistoricalFunctionCommand) : ExportHistoricalFunctionResult

    fun extractFunctions(command: ExtractFunctionsCommand): ExtractFunctionsResult

    fun getFunctionListing(query: GetFunctionListingQuery): GetFunctionListingResult

    fun validate(command: ValidateFunctionCommand): ValidateFunctionResult

    /**
     * The command type name is plural and the result name singular, so one result object answers
     * the whole command.
     */
    fun restoreHistoricalFunction(command: RestoreHistoricalFunctionsCommand): RestoreHistoricalFunctionResult
}
