package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryQuery
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsEvent
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

/**
 * Handles a query for the snapshot import history summary.
 * Snapshot history summary consist of the basic information about import.
 */
class GetSnapshotHistorySummaryUseCase(
    private val getSnapshotHistorySummaryPort: GetSnapshotHistorySummaryPort,
    private val getAllSnapshotImportJobsPort: GetAllSnapshotImportJobsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetSnapshotHistoryQuery, List<ImportSnapshotHistorySummaryResult>> {

    override fun handle(input: GetSnapshotHistoryQuery): List<ImportSnapshotHistorySummaryResult> {
        authorizationFacade.checkGetSnapshotHistoryAccess()
        val history = getSnapshotHistorySummaryPort.handle(GetSnapshotHistorySummaryEvent())
        val jobs = getAllSnapshotImportJobsPort.handle(GetAllSnapshotImportJobsEvent())
        // If several jobs share one history id, associateBy keeps only the last, and the others
        // are dropped. A linked job whose history id matches no record is also dropped.
        return mergeWithJobs(history, jobs)
    }

    // Decorates history records with the data of their async import job, if any.
    // Jobs not linked to a history record become standalone entries.
    // The result is sorted by import date, newest first.
    private fun mergeWithJobs(
        history: List<ImportSnapshotHistorySummaryResult>,
        jobs: List<AsyncSnapshotImportJob>
    ): List<ImportSnapshotHistorySummaryResult> {
        // Jobs linked to a history record, indexed by that record's id.
        val jobsByHistoryId = jobs
            .filter { it.importHistoryId != null }
            .associateBy { it.importHistoryId }

        // Decorate existing history entries with their async job details.
        val enrichedHistory = history.map { entry ->
            jobsByHistoryId[entry.id]?.let(entry::withJob) ?: entry
        }

        // A job with no history id is listed as a separate entry, so it still shows before any
        // history record exists for it.
        val orphanJobs = jobs
            .filter { it.importHistoryId == null }
            .map(ImportSnapshotHistorySummaryResult::fromOrphanJob)

        // For example, a history record at 10:00 and an orphan job at 11:00 put the job first. The
        // sort is stable, so on equal dates history entries stay ahead of jobs.
        return (enrichedHistory + orphanJobs).sortedByDescending { it.importDate }
    }
}
