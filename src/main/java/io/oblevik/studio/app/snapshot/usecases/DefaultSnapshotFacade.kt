/*
 * Implements SnapshotFacade by passing each call unchanged to one of five injected use cases and
 * returning that use case's result as is. It adds no checks, mapping or error handling of its own.
 * Authorization and any exceptions therefore come from the use case behind each method, so changes
 * to access rules belong in the use cases, not here.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.snapshot.dto.AsyncImportJobResult
import io.oblevik.studio.app.snapshot.dto.ExportSnapshotCommand
import io.oblevik.studio.app.snapshot.dto.ExportSnapshotResult
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryDetailsQuery
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryQuery
import io.oblevik.studio.app.snapshot.dto.GetSnapshotImportJobQuery
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportResult
import java.util.Optional

class DefaultSnapshotFacade(
    private val exportSnapshotUseCase: ExportSnapshotUseCase,
    private val getSnapshotHistorySummaryUseCase: GetSnapshotHistorySummaryUseCase,
    private val getSnapshotHistoryDetailsUseCase: GetSnapshotHistoryDetailsUseCase,
    private val submitSnapshotImportUseCase: SubmitSnapshotImportUseCase,
    private val getSnapshotImportJobUseCase: GetSnapshotImportJobUseCase
) : SnapshotFacade {

    override fun export(command: ExportSnapshotCommand): ExportSnapshotResult {
        return exportSnapshotUseCase.handle(command)
    }

    override fun getHistory(query: GetSnapshotHistoryQuery): List<ImportSnapshotHistorySummaryResult> {
        return getSnapshotHistorySummaryUseCase.handle(query)
    }

    /**
     * An empty Optional from the details use case passes straight through, so callers decide how
     * to treat a history entry that does not exist.
     */
    override fun getHistoryDetails(query: GetSnapshotHistoryDetailsQuery): Optional<ImportSnapshotHistoryResult> {
        return getSnapshotHistoryDetailsUseCase.handle(query)
    }

    override fun submitSnapshotImport(command: SubmitSnapshotImportCommand): SubmitSnapshotImportResult {
        return submitSnapshotImportUseCase.handle(command)
    }

    /**
     * Unlike getHistoryDetails, a missing job does not give an empty value here; the use case
     * throws SnapshotImportJobNotFoundException instead.
     */
    override fun getSnapshotImportJob(query: GetSnapshotImportJobQuery): AsyncImportJobResult {
        return getSnapshotImportJobUseCase.handle(query)
    }
}
