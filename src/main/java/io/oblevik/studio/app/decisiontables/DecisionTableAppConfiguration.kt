/*
 * Builds the decision-table application layer for a Spring context by wiring outbound ports into
 * use cases and exposing them as one facade bean. Spring first resolves a bean for each of the 32
 * constructor dependencies, then creates the configuration, then calls the bean method, which
 * builds 18 use-case objects and passes them into a DefaultDecisionTableFacade. The ports flow one
 * way, from the configuration's read-only properties into the use-case constructors, and nothing
 * here is changed after construction. Callers in the context receive the facade typed as
 * DecisionTableFacade, so the individual use cases and their ports stay behind that interface.
 */
package io.oblevik.studio.app.decisiontables

import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableExtractedDataPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.CompareWithExtractDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.CreateDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.app.decisiontables.usecase.DefaultDecisionTableFacade
import io.oblevik.studio.app.decisiontables.usecase.DeleteDecisionTablesUseCase
import io.oblevik.studio.app.decisiontables.usecase.DuplicateDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.ExportDecisionTableListUseCase
import io.oblevik.studio.app.decisiontables.usecase.ExportDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.ExportHistoricalDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.ExtractDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.GetDecisionTableHistoryUseCase
import io.oblevik.studio.app.decisiontables.usecase.GetDecisionTableListUseCase
import io.oblevik.studio.app.decisiontables.usecase.GetDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.GetHistoricalDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.ImportDecisionTableByCodeUseCase
import io.oblevik.studio.app.decisiontables.usecase.ImportDecisionTablesUseCase
import io.oblevik.studio.app.decisiontables.usecase.OpenDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.RenameDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.RestoreHistoricalDecisionTableUseCase
import io.oblevik.studio.app.decisiontables.usecase.UpdateDecisionTableUseCase
import io.oblevik.studio.app.dictionary.InfoFacade
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Setting proxyBeanMethods to false stops Spring from subclassing this configuration to intercept
 * bean method calls. Spring still calls decisionTableFacade once for the default singleton scope.
 * A direct Kotlin call to that method from inside this class would run the body again and build a
 * second, separate facade with its own use cases. Every dependency comes in through the primary
 * constructor. If any of the 32 types has no matching bean, or has several beans without a way to
 * pick one, the context fails to start. Each of the 32 properties is passed to at least one use
 * case below, so removing a parameter means editing the matching constructor calls as well.
 */
@Configuration(proxyBeanMethods = false)
class DecisionTableAppConfiguration(
    private val getDecisionTablePort : GetDecisionTablePort,
    private val getDecisionTableListPort : GetDecisionTableListPort,
    private val getExternalSourcePort : GetExternalSourcePort,
    private val getAiModelSourcePort : GetAiModelSourcePort,
    private val getAiModelSourceFilePort : GetAiModelSourceFilePort,
    private val updateExternalSourcePort : UpdateExternalSourcePort,
    private val countDecisionTablesPort : CountDecisionTablesPort,
    private val createDecisionTablePort : CreateDecisionTablePort,
    private val openDecisionTablePort : OpenDecisionTablePort,
    private val updateDecisionTablePort : UpdateDecisionTablePort,
    private val renameDecisionTablePort : RenameDecisionTablePort,
    private val deleteDecisionTablePort : DeleteDecisionTablePort,
    private val extractDecisionTablePort : ExtractDecisionTablePort,
    private val getDecisionTableExtractedDataPort : GetDecisionTableExtractedDataPort,
    private val importXlsxDecisionTablePort : ImportXlsxDecisionTablePort,
    private val importZipDecisionTablesPort : ImportZipDecisionTablesPort,
    private val exportDecisionTablePort : ExportDecisionTablePort,
    private val exportDecisionTableListPort : ExportDecisionTableListPort,
    private val getDecisionTableHistoryPort : GetDecisionTableHistoryPort,
    private val getHistoricalDecisionTablePort : GetHistoricalDecisionTablePort,
    private val exportHistoricalDecisionTablePort : ExportHistoricalDecisionTablePort,
    private val authorizationFacade : AuthorizationFacade,
    private val restoreHistoricalDecisionTablePort : RestoreHistoricalDecisionTablePort,
    private val duplicateDecisionTablePort : DuplicateDecisionTablePort,
    private val existDecisionTablePort : ExistDecisionTablePort,
    private val getCachedDecisionTableAccessTagsPort : GetCachedDecisionTableAccessTagsPort,
    private val checkRightPort : CheckRightPort,
    private val infoFacade : InfoFacade,
    private val setTagsPort : SetTagsPort,
    private val getBookmarkListPort : GetBookmarkListPort,
    private val deleteBookmarkPort : DeleteBookmarkPort,
    private val getDictionaryUsagesPort : GetDictionaryUsagesPort,
)
{
    // All 18 use cases receive the same authorizationFacade, so a change to its rules reaches
    // every decision-table operation at once. The position of authorizationFacade differs between
    // constructors: RestoreHistoricalDecisionTableUseCase takes it first, while the others take it
    // second, third, fourth or last. Each constructor's own parameter order has to be checked
    // rather than copied from a neighbour. The trio getCachedDecisionTableAccessTagsPort,
    // checkRightPort and existDecisionTablePort goes only to create, rename and duplicate.
    // infoFacade goes only to create and update. The bookmark ports and getDictionaryUsagesPort go
    // only to the delete use case. getExternalSourcePort is shared by update and export. The
    // return type is declared as the DecisionTableFacade interface, and internal visibility limits
    // direct Kotlin calls to this module. Spring still invokes the method through reflection and
    // registers its result as a bean.
    @Bean
    internal fun decisionTableFacade(): DecisionTableFacade {
        // The use cases are built by hand instead of being declared as beans, so none of them can
        // be injected on its own. Spring proxies such as transactions or security apply only to
        // the returned facade, not to the use cases inside it. Arguments are positional, so a new
        // use case must go at the matching constructor position of DefaultDecisionTableFacade. The
        // port instances are shared between use cases: getDecisionTablePort, for example, feeds
        // get, create, open, update, rename, delete, export and history. A change to a port's
        // behaviour therefore reaches every use case listed with it. The compare use case receives
        // getDecisionTableExtractedDataPort.
        // Both import use cases share importXlsxDecisionTablePort, and the two historical use
        // cases take getDecisionTableHistoryPort next to their own port.
        return DefaultDecisionTableFacade(
            GetDecisionTableUseCase(
                getDecisionTablePort,
                authorizationFacade
            ),
            GetDecisionTableListUseCase(
                getDecisionTableListPort,
                countDecisionTablesPort,
                authorizationFacade
            ),
            CreateDecisionTableUseCase(
                createDecisionTablePort,
                authorizationFacade,
                existDecisionTablePort,
                getDecisionTablePort,
                getCachedDecisionTableAccessTagsPort,
                checkRightPort,
                infoFacade
            ),
            OpenDecisionTableUseCase(
                openDecisionTablePort,
                getDecisionTablePort,
                authorizationFacade
            ),
            UpdateDecisionTableUseCase(
                updateDecisionTablePort,
                authorizationFacade,
                setTagsPort,
                getExternalSourcePort,
                updateExternalSourcePort,
                getDecisionTablePort,
                infoFacade
            ),
            RenameDecisionTableUseCase(
                renameDecisionTablePort,
                getDecisionTablePort,
                authorizationFacade,
                getCachedDecisionTableAccessTagsPort,
                checkRightPort,
                existDecisionTablePort
            ),
            DeleteDecisionTablesUseCase(
                deleteDecisionTablePort,
                getBookmarkListPort,
                deleteBookmarkPort,
                authorizationFacade,
                getDecisionTablePort,
                getDictionaryUsagesPort
            ),
            ExtractDecisionTableUseCase(
                extractDecisionTablePort,
                authorizationFacade
            ),
            CompareWithExtractDecisionTableUseCase(
                getDecisionTableExtractedDataPort,
                authorizationFacade
            ),
            ImportDecisionTablesUseCase(
                importZipDecisionTablesPort,
                importXlsxDecisionTablePort,
                authorizationFacade
            ),
            ImportDecisionTableByCodeUseCase(
                importXlsxDecisionTablePort,
                authorizationFacade
            ),
            ExportDecisionTableUseCase(
                exportDecisionTablePort,
                getDecisionTablePort,
                getExternalSourcePort,
                getAiModelSourcePort,
                getAiModelSourceFilePort,
                authorizationFacade
            ),
            ExportDecisionTableListUseCase(
                exportDecisionTableListPort,
                authorizationFacade
            ),
            GetDecisionTableHistoryUseCase(
                getDecisionTablePort,
                getDecisionTableHistoryPort,
                authorizationFacade
            ),
            GetHistoricalDecisionTableUseCase(
                getDecisionTableHistoryPort,
                getHistoricalDecisionTablePort,
                authorizationFacade
            ),
            ExportHistoricalDecisionTableUseCase(
                getDecisionTableHistoryPort,
                exportHistoricalDecisionTablePort,
                authorizationFacade
            ),
            RestoreHistoricalDecisionTableUseCase(
                authorizationFacade,
                restoreHistoricalDecisionTablePort,
                getDecisionTableHistoryPort
            ),
            DuplicateDecisionTableUseCase(
                duplicateDecisionTablePort,
                authorizationFacade,
                getCachedDecisionTableAccessTagsPort,
                checkRightPort,
                existDecisionTablePort
            )
        )
    }
}
