/*
 * Carries the result of one snapshot import: who imported which file and when, its overall status,
 * and for each element type the outcome counts plus per-item details.
 */
package io.oblevik.studio.app.snapshot.dto

import java.time.LocalDateTime

data class ImportSnapshotHistoryResult(
    val fileName: String,
    val importDate: LocalDateTime,
    val username: String,
    val status: SnapshotImportStatus,
    val elements: Map<ImportedElementType, ImportedElementDetails>
) {
    data class ImportedElementDetails(
        val imported: Int,
        val deleted: Int,
        val skipped: Int,
        val warnings: Int,
        val errors: Int,
        val unpublished: Int,
        val details: List<PartElementDetails>
    )
    /**
     * One entry per imported item; path and message may be null.
     */
    data class PartElementDetails(
        val path: String?,
        val status: ImportStatus,
        val message: String?
    )
}
