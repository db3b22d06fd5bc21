/*
 * Implements FunctionFacade as a thin transactional boundary over sixteen use cases, one per
 * operation, held in constructor fields. The class-level annotation wraps each public method, so
 * every read, write, access check and port call a use case makes shares that call's transaction.
 * Those changes commit or roll back together. No method calls another, so there is no required
 * call order, and no state is kept between calls.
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
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent
import org.springframework.transaction.annotation.Transactional

/**
 * Each method forwards its argument to exactly one use case and returns that use case's result
 * unchanged. Authorization, validation and errors are all handled inside the use cases, not here.
 * Each call runs in one transaction: the use cases are built by hand, so their own transaction
 * annotations take no effect.
 */
@Transactional
internal class DefaultFunctionFacade(
    private val getFunctionUseCase: GetFunctionUseCase,
    private val getFunctionListingUseCase: GetFunctionListingUseCase,
    private val createFunctionUseCase: CreateFunctionUseCase,
    private val updateFunctionUseCase: UpdateFunctionUseCase,
    private val renameFunctionUseCase: RenameFunctionUseCase,
    private val deleteFunctionsUseCase: DeleteFunctionsUseCase,
    private val extractFunctionsUseCase: ExtractFunctionsUseCase,
    private val compareWithExtractFunctionsUseCase: CompareWithExtractFunctionsUseCase,
    private val importFunctionZipUseCase: ImportZipFunctionUseCase,
    private val exportManyFunctionUseCase: ExportManyFunctionUseCase,
    private val getFunctionHistoryUseCase: GetFunctionHistoryUseCase,
    private val getHistoricalFunctionUseCase: GetHistoricalFunctionUseCase,
    private val exportHistoricalFunctionUseCase: ExportHistoricalFunctionUseCase,
    private val validationFunctionUseCase: ValidateFunctionUseCase,
    private val restoreHistoricalFunctionUseCase: RestoreHistoricalFunctionUseCase,
    private val validateExportManyFunctionUseCase: ValidateExportManyFunctionUseCase
) : FunctionFacade {

    /**
     * The class-level annotation sets no readOnly flag, so pure queries like this one also run in
     * a read-write transaction.
     */
    override fun getFunction(query: GetFunctionQuery): GetFunctionResult = getFunctionUseCase.handle(query)

    /**
     * The existence check, the rights lookups and the create write done by CreateFunctionUseCase
     * all run in this one transaction.
     */
    override fun createFunction(command: CreateFunctionCommand): CreateFunctionResult =
        createFunctionUseCase.handle(command)

    override fun renameFunction(command: RenameFunctionCommand): RenameFunctionResult =
        renameFunctionUseCase.handle(command)

    override fun updateFunction(command: UpdateFunctionCommand): UpdateFunctionResult =
        updateFunctionUseCase.handle(command)

    /**
     * Everything the import writes for one command commits or rolls back as a unit.
     */
    override fun importMultipleFunctionsZip(command: ImportMultipleFunctionsZipCommand): ImportMultipleFunctionsZipResult =
        importFunctionZipUseCase.handle(command)

    /**
     * Whatever the delete use case changes for one command succeeds or fails together, with no
     * partial commit from this facade.
     */
    override fun deleteFunctions(command: DeleteFunctionsCommand): DeleteFunctionsResult =
        deleteFunctionsUseCase.handle(command)

    /**
     * Unlike the other methods, this returns domain history events directly rather than a dto
     * result type.
     */
    override fun getFunctionHistory(query: GetFunctionHistoryQuery): List<StudioFunctionHistoryEvent> =
        getFunctionHistoryUseCase.handle(query)

    override fun getHistoricalFunction(query: GetHistoricalFunctionQuery): GetHistoricalFunctionResult =
        getHistoricalFunctionUseCase.handle(query)

    override fun extractFunctions(command: ExtractFunctionsCommand): ExtractFunctionsResult =
        extractFunctionsUseCase.handle(command)

    /**
     * Parsing the uploaded file happens inside handle, so the transaction stays open for the whole
     * parse as well as the database load.
     */
    override fun compareWithExtract(command: CompareWithExtractFunctionsCommand): List<ExtractComparisonStatusResult> =
        compareWithExtractFunctionsUseCase.handle(command)

    override fun exportManyFunction(command: ExportManyFunctionCommand): ExportManyFunction =
        exportManyFunctionUseCase.handle(command)

    /**
     * Validation and export are separate facade calls, each with its own transaction. Nothing here
     * ties a validation result to a later exportManyFunction call.
     */
    override fun validateExportManyFunction(command: ValidateExportManyFunctionCommand): ValidateExportManyFunctionResult =
        validateExportManyFunctionUseCase.handle(command)

    override fun exportHistoricalFunction(command: ExportHistoricalFunctionCommand): ExportHistoricalFunctionResult =
        exportHistoricalFunctionUseCase.handle(command)

    override fun getFunctionListing(query: GetFunctionListingQuery): GetFunctionListingResult =
        getFunctionListingUseCase.handle(query)

    /**
     * Delegates to the field named validationFunctionUseCase, which holds the
     * ValidateFunctionUseCase.
     */
    override fun validate(command: ValidateFunctionCommand): ValidateFunctionResult =
        validationFunctionUseCase.handle(command)

    /**
     * Under Spring's default rule, only a RuntimeException or Error escaping the call rolls back
     * the restore's writes. A checked exception thrown through Kotlin still commits.
     */
    override fun restoreHistoricalFunction(command: RestoreHistoricalFunctionsCommand): RestoreHistoricalFunctionResult =
        restoreHistoricalFunctionUseCase.handle(command)
}
