/*
 * Wires the function feature's application layer for Spring. Outbound ports and shared services
 * come in through the constructor, and the bean methods assemble them into use cases behind one
 * FunctionFacade. A call enters the facade and goes to one use case, which reaches storage or
 * other features only through the ports it was handed here. Every use case gets the same
 * AuthorizationFacade, and the create, update and restore use cases share the supported-type
 * facade. Import runs through the zip reader into the Excel reader, which needs the label factory
 * and the tag list port.
 */
package io.oblevik.studio.app.function

import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.dictionary.DictionaryAppConfiguration
import io.oblevik.studio.app.function.out.port.CountFunctionsPort
import io.oblevik.studio.app.function.out.port.CreateFunctionPort
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.ExportManyFunctionPort
import io.oblevik.studio.app.function.out.port.ExtractFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionExtractedDataPort
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.function.out.port.RenameFunctionPort
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionPort
import io.oblevik.studio.app.function.out.port.ValidateFunctionPort
import io.oblevik.studio.app.function.usecases.CompareWithExtractFunctionsUseCase
import io.oblevik.studio.app.function.usecases.CreateFunctionUseCase
import io.oblevik.studio.app.function.usecases.DefaultFunctionFacade
import io.oblevik.studio.app.function.usecases.DeleteFunctionsUseCase
import io.oblevik.studio.app.function.usecases.ExportHistoricalFunctionUseCase
import io.oblevik.studio.app.function.usecases.ExportManyFunctionUseCase
import io.oblevik.studio.app.function.usecases.ExtractFunctionsUseCase
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.app.function.usecases.FunctionsExcelReader
import io.oblevik.studio.app.function.usecases.FunctionsZipReader
import io.oblevik.studio.app.function.usecases.GetFunctionHistoryUseCase
import io.oblevik.studio.app.function.usecases.GetFunctionListingUseCase
import io.oblevik.studio.app.function.usecases.GetFunctionUseCase
import io.oblevik.studio.app.function.usecases.GetHistoricalFunctionUseCase
import io.oblevik.studio.app.function.usecases.ImportZipFunctionUseCase
import io.oblevik.studio.app.function.usecases.RenameFunctionUseCase
import io.oblevik.studio.app.function.usecases.RestoreHistoricalFunctionUseCase
import io.oblevik.studio.app.function.usecases.UpdateFunctionUseCase
import io.oblevik.studio.app.function.usecases.ValidateExportManyFunctionUseCase
import io.oblevik.studio.app.function.usecases.ValidateFunctionUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Every dependency is a constructor parameter, so Spring must supply a bean for each port type
 * before any bean method here can run. Several ports feed more than one use case:
 * getFunctionHistoryPort goes to four, and authorizationFacade goes to all sixteen.
 */
@Configuration
class FunctionAppConfiguration(
    private val getFunctionPort: GetFunctionPort,
    private val createFunctionPort: CreateFunctionPort,
    private val renameFunctionPort: RenameFunctionPort,
    private val updateFunctionPort: UpdateFunctionPort,
    private val importFunctionsPort: ImportFunctionsPort,
    private val deleteFunctionsPort: DeleteFunctionsPort,
    private val getFunctionHistoryPort: GetFunctionHistoryPort,
    private val getHistoricalFunctionPort: GetHistoricalFunctionPort,
    private val compareExtractedFunctionsPort: GetFunctionExtractedDataPort,
    private val exportManyFunctionPort: ExportManyFunctionPort,
    private val exportHistoricalFunctionPort: ExportHistoricalFunctionPort,
    private val getFunctionListingPort: GetFunctionListingPort,
    private val countFunctionsPort: CountFunctionsPort,
    private val validateFunctionPort: ValidateFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedFunctionAccessCategoriesPort: GetCachedFunctionAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
    private val getTagListPort: GetTagListPort,
    private val validateExportManyFunctionPort: ValidateExportManyFunctionPort,
    private val labelMessageFactory: LabelMessageFactory,
    private val supportedFunctionProperties: DictionaryAppConfiguration.SupportedFunctionProperties,
    private val extractFunctionPort: ExtractFunctionPort,
    private val existFunctionPort: ExistFunctionPort,
    private val setTagsPort: SetTagsPort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort
) {
    // This facade is exposed as a bean and is also called directly from functionFacade(). Because
    // the facade reads SupportedFunctionProperties each time its map is requested, the create,
    // update and restore use cases see the same enabled types whichever instance they hold.
    @Bean
    internal fun supportedFunctionTypeFacade() =
        SupportedFunctionTypeFacade(supportedFunctionProperties)

    // Arguments to DefaultFunctionFacade are positional, so adding, removing or moving a use case
    // here must follow that constructor's parameter order. RestoreHistoricalFunctionUseCase gets
    // the same updateFunctionPort as UpdateFunctionUseCase, so a restore writes through the
    // regular update port. Create and rename both receive the access-category, check-right and
    // exist ports. Delete receives the bookmark list and delete-bookmark ports alongside its own
    // delete port, so changes to bookmark ports also reach function deletion.
    @Bean
    internal fun functionFacade(): FunctionFacade = DefaultFunctionFacade(
        GetFunctionUseCase(getFunctionPort, authorizationFacade),
        GetFunctionListingUseCase(getFunctionListingPort, countFunctionsPort, authorizationFacade),
        CreateFunctionUseCase(
            createFunctionPort,
            authorizationFacade,
            getCachedFunctionAccessCategoriesPort,
            checkRightPort,
            supportedFunctionTypeFacade(),
            existFunctionPort
        ),
        UpdateFunctionUseCase(updateFunctionPort, authorizationFacade, supportedFunctionTypeFacade(), setTagsPort, getFunctionPort),
        RenameFunctionUseCase(
            renameFunctionPort,
            authorizationFacade,
            getCachedFunctionAccessCategoriesPort,
            checkRightPort,
            existFunctionPort
        ),
        DeleteFunctionsUseCase(deleteFunctionsPort, getBookmarkListPort, deleteBookmarkPort, authorizationFacade),
        ExtractFunctionsUseCase(extractFunctionPort, authorizationFacade),
        CompareWithExtractFunctionsUseCase(compareExtractedFunctionsPort, authorizationFacade),
        ImportZipFunctionUseCase(functionsZipReader(), importFunctionsPort, authorizationFacade),
        ExportManyFunctionUseCase(exportManyFunctionPort, authorizationFacade),
        GetFunctionHistoryUseCase(getFunctionHistoryPort, authorizationFacade),
        GetHistoricalFunctionUseCase(getFunctionHistoryPort, getHistoricalFunctionPort, authorizationFacade),
        ExportHistoricalFunctionUseCase(getFunctionHistoryPort, exportHistoricalFunctionPort, authorizationFacade),
        ValidateFunctionUseCase(validateFunctionPort, authorizationFacade),
        RestoreHistoricalFunctionUseCase(
            getFunctionPort,
            getFunctionHistoryPort,
            getHistoricalFunctionPort,
            updateFunctionPort,
            authorizationFacade,
            supportedFunctionTypeFacade()
        ),
        ValidateExportManyFunctionUseCase(validateExportManyFunctionPort, authorizationFacade)
    )

    // The Excel reader is built from the label message factory and the tag list port. It is a bean
    // of its own and is also the inner reader of the zip reader below.
    @Bean
    internal fun functionsExcelReader() =
        FunctionsExcelReader(labelMessageFactory, getTagListPort)

    // The zip reader's only dependency is functionsExcelReader(). functionFacade() calls this
    // method to give the zip reader to ImportZipFunctionUseCase, so a change to the Excel reader's
    // dependencies also affects zip import.
    @Bean
    internal fun functionsZipReader() = FunctionsZipReader(functionsExcelReader())
}
