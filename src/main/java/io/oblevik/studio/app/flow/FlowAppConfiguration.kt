/*
 * Builds the flow module's application layer as Spring beans. The configuration receives outbound
 * ports and shared services through its constructor, then assembles them into one FlowFacade whose
 * use cases each get only the ports they need. Export paths go through FlowsZipCreator, which
 * pairs an Excel writer with the Jackson ObjectMapper. The import path goes through
 * FlowsZipReader, which pairs an Excel reader fed by region and tag list ports with a
 * FlowBodyMapper. flowFacade calls the zip and Excel factory methods directly, and these rely only
 * on constructor fields, so they can be built whenever flowFacade asks.
 */
package io.oblevik.studio.app.flow

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.flow.out.port.CountFlowsPort
import io.oblevik.studio.app.flow.out.port.CreateFlowPort
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.out.port.RenameFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.flow.usecase.CheckFlowsHaveDomainActionsUseCase
import io.oblevik.studio.app.flow.usecase.CreateFlowUseCase
import io.oblevik.studio.app.flow.usecase.DefaultFlowFacade
import io.oblevik.studio.app.flow.usecase.DeleteFlowsUseCase
import io.oblevik.studio.app.flow.usecase.FlowFacade
import io.oblevik.studio.app.flow.usecase.GetFlowHistoryUseCase
import io.oblevik.studio.app.flow.usecase.GetFlowUseCase
import io.oblevik.studio.app.flow.usecase.GetFlowsUseCase
import io.oblevik.studio.app.flow.usecase.GetHistoricalFlowUseCase
import io.oblevik.studio.app.flow.usecase.RenameFlowUseCase
import io.oblevik.studio.app.flow.usecase.RestoreHistoricalFlowUseCase
import io.oblevik.studio.app.flow.usecase.UpdateFlowUseCase
import io.oblevik.studio.app.flow.usecase.export.ExportFlowsUseCase
import io.oblevik.studio.app.flow.usecase.export.ExportHistoricalFlowUseCase
import io.oblevik.studio.app.flow.usecase.export.FlowsExcelCreator
import io.oblevik.studio.app.flow.usecase.export.FlowsZipCreator
import io.oblevik.studio.app.flow.usecase.import_.FlowBodyMapper
import io.oblevik.studio.app.flow.usecase.import_.FlowsExcelReader
import io.oblevik.studio.app.flow.usecase.import_.FlowsZipReader
import io.oblevik.studio.app.flow.usecase.import_.ImportFlowsUseCase
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.ObjectMapper

/**
 * Spring fills all 19 constructor parameters by type from other beans, so each port must resolve
 * to one implementation in the context or startup fails. updateFlowPort goes to both
 * UpdateFlowUseCase and RestoreHistoricalFlowUseCase, so a change to that port affects normal
 * updates and restores alike. getFlowHistoryPort goes to all four history use cases: list, get,
 * restore and export.
 */
@Configuration
class FlowAppConfiguration(
    private val getFlowPort: GetFlowPort,
    private val getFlowsPort: GetFlowsPort,
    private val countFlowsPort: CountFlowsPort,
    private val createFlowPort: CreateFlowPort,
    private val updateFlowPort: UpdateFlowPort,
    private val deleteFlowsPort: DeleteFlowsPort,
    private val renameFlowPort: RenameFlowPort,
    private val existFlowPort: ExistFlowPort,
    private val getCachedFlowAccessCategoriesPort: GetCachedFlowAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
    private val getFlowHistoryPort: GetFlowHistoryPort,
    private val getHistoricalFlowPort: GetHistoricalFlowPort,
    private val authorizationFacade: AuthorizationFacade,
    private val labelMessageFactory: LabelMessageFactory,
    private val objectMapper: ObjectMapper,
    private val getRegionListPort: GetRegionListPort,
    private val getTagListPort: GetTagListPort,
    private val importFlowsPort: ImportFlowsPort,
    private val setTagsPort: SetTagsPort,
) {

    /**
     * Every use case checks access through authorizationFacade. Create and rename also need
     * existFlowPort and checkRightPort, plus the flows' cached access categories.
     */
    @Bean
    internal fun flowFacade(): FlowFacade =
        DefaultFlowFacade(
            getFlowUseCase =
                GetFlowUseCase(
                    getFlowPort = getFlowPort,
                    authorizationFacade = authorizationFacade,
                ),
            getFlowsUseCase =
                GetFlowsUseCase(
                    getFlowsPort = getFlowsPort,
                    countFlowsPort = countFlowsPort,
                    authorizationFacade = authorizationFacade,
                ),
            createFlowUseCase =
                CreateFlowUseCase(
                    createFlowPort = createFlowPort,
                    authorizationFacade = authorizationFacade,
                    existFlowPort = existFlowPort,
                    getCachedFlowAccessCategoriesPort = getCachedFlowAccessCategoriesPort,
                    checkRightPort = checkRightPort,
                ),
            updateFlowUseCase =
                UpdateFlowUseCase(
                    updateFlowPort = updateFlowPort,
                    authorizationFacade = authorizationFacade,
                    setTagsPort = setTagsPort,
                    getFlowPort = getFlowPort,
                ),
            deleteFlowsUseCase =
                DeleteFlowsUseCase(
                    deleteFlowsPort = deleteFlowsPort,
                    authorizationFacade = authorizationFacade,
                ),
            renameFlowUseCase =
                RenameFlowUseCase(
                    renameFlowPort = renameFlowPort,
                    authorizationFacade = authorizationFacade,
                    getCachedFlowAccessCategoriesPort = getCachedFlowAccessCategoriesPort,
                    checkRightPort = checkRightPort,
                    existFlowPort = existFlowPort,
                ),
            getFlowHistoryUseCase =
                GetFlowHistoryUseCase(
                    getFlowHistoryPort = getFlowHistoryPort,
                    authorizationFacade = authorizationFacade,
                ),
            getHistoricalFlowUseCase =
                GetHistoricalFlowUseCase(
                    getFlowHistoryPort = getFlowHistoryPort,
                    getHistoricalFlowPort = getHistoricalFlowPort,
                    authorizationFacade = authorizationFacade,
                ),
            restoreHistoricalFlowUseCase =
                RestoreHistoricalFlowUseCase(
                    getFlowPort = getFlowPort,
                    getFlowHistoryPort = getFlowHistoryPort,
                    getHistoricalFlowPort = getHistoricalFlowPort,
                    updateFlowPort = updateFlowPort,
                    authorizationFacade = authorizationFacade,
                ),
            exportHistoricalFlowUseCase =
                ExportHistoricalFlowUseCase(
                    getFlowHistoryPort = getFlowHistoryPort,
                    getHistoricalFlowPort = getHistoricalFlowPort,
                    flowsZipCreator = flowsZipCreator(),
                    authorizationFacade = authorizationFacade,
                ),
            exportFlowsUseCase =
                ExportFlowsUseCase(
                    flowsZipCreator = flowsZipCreator(),
                    getFlowPort = getFlowPort,
                    authorizationFacade = authorizationFacade,
                ),
            importFlowsUseCase =
                ImportFlowsUseCase(
                    flowsZipReader = flowsZipReader(),
                    importFlowsPort = importFlowsPort,
                    authorizationFacade = authorizationFacade,
                ),
            checkFlowsHaveDomainActionsUseCase =
                CheckFlowsHaveDomainActionsUseCase(
                    getFlowPort = getFlowPort,
                    authorizationFacade = authorizationFacade,
                ),
        )

    /**
     * Each call builds a new FlowsExcelCreator from labelMessageFactory, and that creator is not a
     * bean of its own. flowFacade calls this method twice, once for historical export and once for
     * flow export. Whether both get one shared FlowsZipCreator or two separate ones depends on
     * Spring intercepting bean-method calls on this configuration class. In either case the
     * ObjectMapper is the single injected instance.
     */
    @Bean
    internal fun flowsZipCreator() =
        FlowsZipCreator(
            flowsExcelCreator = FlowsExcelCreator(labelMessageFactory),
            objectMapper = objectMapper,
        )

    /**
     * The import Excel reader receives the region and tag list ports alongside
     * labelMessageFactory, so building it requires both list ports to be present. It is consumed
     * by flowsZipReader.
     */
    @Bean
    internal fun flowsExcelReader() =
        FlowsExcelReader(
            labelMessageFactory = labelMessageFactory,
            getRegionListPort = getRegionListPort,
            getTagListPort = getTagListPort,
        )

    /**
     * Composes the import reader from flowsExcelReader() and flowBodyMapper(). The reader is given
     * no port for saving, so persisting the read flows is left to ImportFlowsUseCase through
     * importFlowsPort.
     */
    @Bean
    internal fun flowsZipReader() =
        FlowsZipReader(
            flowsExcelReader = flowsExcelReader(),
            flowBodyMapper = flowBodyMapper(),
        )

    /**
     * Wraps the same injected ObjectMapper that FlowsZipCreator uses, so export and import handle
     * flow bodies with one Jackson configuration.
     */
    @Bean
    internal fun flowBodyMapper() = FlowBodyMapper(objectMapper = objectMapper)
}
