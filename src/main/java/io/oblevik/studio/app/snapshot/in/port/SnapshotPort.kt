/*
 * Declares the inbound snapshot operations: exporting, submitting an import, reading an import
 * job, and listing or looking up import history. Each operation takes one command or query object
 * and returns a dedicated result type.
 */
package io.oblevik.studio.app.snapshot.`in`.port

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

interface SnapshotPort {

    fun export(command: ExportSnapshotCommand): ExportSnapshotResult
    fun submitSnapshotImport(command: SubmitSnapshotImportCommand): SubmitSnapshotImportResult
    fun getSnapshotImportJob(query: GetSnapshotImportJobQuery): AsyncImportJobResult
    /**
     * Returns summary results only; the fuller ImportSnapshotHistoryResult comes from
     * getHistoryDetails.
     */
    fun getHistory(query: GetSnapshotHistoryQuery): List<ImportSnapshotHistorySummaryResult>
    /**
     * The Optional return type lets a missing history entry be reported as empty rather than as
     * null.
     */
    fun getHistoryDetails(query: GetSnapshotHistoryDetailsQuery): Optional<ImportSnapshotHistoryResult>

}
