package io.oblevik.studio.domain.asyncimport

import java.time.LocalDateTime

/**
 * A snapshot import submitted to run in the background. errorMessage is set when it failed,
 * importHistoryId once its import history record exists.
 */
data class AsyncSnapshotImportJob(
    val id: Int,
    val status: AsyncImportStatus,
    val ownerUsername: String,
    val fileName: String,
    val fileSize: Long,
    val errorMessage: String?,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
    val profileCode: String?,
    val importHistoryId: Int?
)
