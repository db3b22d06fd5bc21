/*
 * Holds a flat copy of an asynchronous snapshot import job's fields for returning outside the
 * domain layer, built from an AsyncSnapshotImportJob through the companion factory.
 */
package io.oblevik.studio.app.snapshot.dto

import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import java.time.LocalDateTime

data class AsyncImportJobResult(
    val id: Int,
    val status: AsyncImportStatus,
    val ownerUsername: String,
    val fileName: String,
    val fileSize: Long,
    val errorMessage: String?,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
    val profileCode: String?,
    val importHistoryId: Int? = null,
) {
    companion object {
        /**
         * Copies every field one to one, including importHistoryId, so the null default applies
         * only when the constructor is called directly.
         */
        fun from(job: AsyncSnapshotImportJob) =
            AsyncImportJobResult(
                id = job.id,
                status = job.status,
                ownerUsername = job.ownerUsername,
                fileName = job.fileName,
                fileSize = job.fileSize,
                errorMessage = job.errorMessage,
                createdAt = job.createdAt,
                updatedAt = job.updatedAt,
                profileCode = job.profileCode,
                importHistoryId = job.importHistoryId,
            )
    }
}
