/*
 * Copies an async snapshot import job's id and status into an immutable result through from.
 */
package io.oblevik.studio.app.snapshot.dto

import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

data class SubmitSnapshotImportResult(
    val id: Int,
    val status: AsyncImportStatus
) {
    companion object {
        /**
         * Reads both values at call time, so later status changes on the job don't reach this
         * result.
         */
        fun from(job: AsyncSnapshotImportJob): SubmitSnapshotImportResult =
            SubmitSnapshotImportResult(
                id = job.id,
                status = job.status
            )
    }
}
