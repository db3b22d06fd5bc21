/*
 * Summarises one snapshot import for a history list, optionally enriched with an asynchronous
 * import job. Both ways of building an entry fill the three job fields from an
 * AsyncSnapshotImportJob; otherwise those fields default to null.
 */
package io.oblevik.studio.app.snapshot.dto

import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import java.time.LocalDateTime

data class ImportSnapshotHistorySummaryResult(
    val id: Int?,
    val fileName: String,
    val autoCommit: Boolean,
    val importDate: LocalDateTime,
    val username: String,
    val status: SnapshotImportStatus?,
    val hasDetails: Boolean,
    val jobId: Int? = null,
    val jobStatus: AsyncImportStatus? = null,
    val jobErrorMessage: String? = null
) {
    /**
     * Returns a copy with only the job fields replaced; this instance is left unchanged.
     */
    fun withJob(job: AsyncSnapshotImportJob): ImportSnapshotHistorySummaryResult = copy(
        jobId = job.id,
        jobStatus = job.status,
        jobErrorMessage = job.errorMessage
    )

    companion object {
        // Builds an entry from the job alone: no id, status or details, autoCommit false, with
        // date and user taken from the job's creation time and owner.
        fun fromOrphanJob(job: AsyncSnapshotImportJob): ImportSnapshotHistorySummaryResult =
            ImportSnapshotHistorySummaryResult(
                id = null,
                fileName = job.fileName,
                autoCommit = false,
                importDate = job.createdAt,
                username = job.ownerUsername,
                status = null,
                hasDetails = false,
                jobId = job.id,
                jobStatus = job.status,
                jobErrorMessage = job.errorMessage
            )
    }
}
