/*
 * Copies every field of an AsyncImportJobResult one-to-one into a view type in the MVC adapter
 * package, without renaming, converting or filtering anything.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.AsyncImportJobResult
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import java.time.LocalDateTime

/**
 * errorMessage, profileCode and importHistoryId are nullable and pass through unchanged, so
 * anything reading this view must handle null for each.
 */
data class AsyncImportJobView(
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
) {
    companion object {
        /**
         * A field added to AsyncImportJobResult needs a matching property and argument here, or
         * this view will not carry it.
         */
        fun from(result: AsyncImportJobResult): AsyncImportJobView =
            AsyncImportJobView(
                id = result.id,
                status = result.status,
                ownerUsername = result.ownerUsername,
                fileName = result.fileName,
                fileSize = result.fileSize,
                errorMessage = result.errorMessage,
                createdAt = result.createdAt,
                updatedAt = result.updatedAt,
                profileCode = result.profileCode,
                importHistoryId = result.importHistoryId
            )
    }
}
