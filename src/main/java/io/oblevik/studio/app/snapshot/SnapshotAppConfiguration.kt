/*
 * Wires the snapshot module for Spring by handing the injected ports, authorization and security
 * services and the JSON ObjectMapper to five use cases, which are combined into one
 * DefaultSnapshotFacade bean. Every use case receives the same AuthorizationFacade, so their
 * authorization checks go through one shared service. Callers reach snapshot export, history
 * summary and details, import submission and import job lookup through the SnapshotFacade bean.
 */
package io.oblevik.studio.app.snapshot

import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.usecases.DefaultSnapshotFacade
import io.oblevik.studio.app.snapshot.usecases.ExportSnapshotUseCase
import io.oblevik.studio.app.snapshot.usecases.GetSnapshotHistoryDetailsUseCase
import io.oblevik.studio.app.snapshot.usecases.GetSnapshotHistorySummaryUseCase
import io.oblevik.studio.app.snapshot.usecases.GetSnapshotImportJobUseCase
import io.oblevik.studio.app.snapshot.usecases.SnapshotFacade
import io.oblevik.studio.app.snapshot.usecases.SubmitSnapshotImportUseCase
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.ObjectMapper

@Configuration
class SnapshotAppConfiguration(
    private val exportSnapshotPort: ExportSnapshotPort,
    private val getSnapshotHistorySummaryPort: GetSnapshotHistorySummaryPort,
    private val getSnapshotHistoryDetailsPort: GetSnapshotHistoryDetailsPort,
    private val createAsyncSnapshotImportJobPort: CreateAsyncSnapshotImportJobPort,
    private val getSnapshotImportJobPort: GetSnapshotImportJobPort,
    private val getAllSnapshotImportJobsPort: GetAllSnapshotImportJobsPort,
    private val authorizationFacade: AuthorizationFacade,
    private val securityProvider: SecurityProvider,
    private val objectMapper: ObjectMapper,
) {

    /**
     * The use cases are created inside this method rather than registered as beans, and are passed
     * to DefaultSnapshotFacade by position, so their order must match its constructor. The history
     * summary use case takes both the summary port and the all-import-jobs port, and only import
     * submission also needs SecurityProvider and ObjectMapper.
     */
    @Bean
    internal fun snapshotFacade(): SnapshotFacade =
        DefaultSnapshotFacade(
            ExportSnapshotUseCase(exportSnapshotPort, authorizationFacade),
            GetSnapshotHistorySummaryUseCase(getSnapshotHistorySummaryPort, getAllSnapshotImportJobsPort, authorizationFacade),
            GetSnapshotHistoryDetailsUseCase(getSnapshotHistoryDetailsPort, authorizationFacade),
            SubmitSnapshotImportUseCase(createAsyncSnapshotImportJobPort, authorizationFacade, securityProvider, objectMapper),
            GetSnapshotImportJobUseCase(getSnapshotImportJobPort, authorizationFacade),
        )
}
