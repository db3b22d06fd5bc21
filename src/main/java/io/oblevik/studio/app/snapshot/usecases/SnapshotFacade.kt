/*
 * Defines the snapshot use-case facade as a Kotlin interface that extends SnapshotPort and
 * redeclares each of its operations as overrides. Callers go through it to export snapshots, read
 * import history, submit asynchronous imports and poll import jobs. The history list returns
 * summaries, while the details query returns an Optional for a single full record.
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
import io.oblevik.studio.app.snapshot.`in`.port.SnapshotPort
import java.util.Optional

/**
 * Adds no members of its own, so any implementation satisfies both this type and SnapshotPort.
 */
interface SnapshotFacade : SnapshotPort {

    override fun export(command: ExportSnapshotCommand): ExportSnapshotResult

    override fun getHistory(query: GetSnapshotHistoryQuery): List<ImportSnapshotHistorySummaryResult>

    /**
     * An empty Optional is the way to report that no matching history entry exists.
     */
    override fun getHistoryDetails(query: GetSnapshotHistoryDetailsQuery): Optional<ImportSnapshotHistoryResult>

    override fun submitSnapshotImport(command: SubmitSnapshotImportCommand): SubmitSnapshotImportResult

    override fun getSnapshotImportJob(query: GetSnapshotImportJobQuery): AsyncImportJobResult
}
