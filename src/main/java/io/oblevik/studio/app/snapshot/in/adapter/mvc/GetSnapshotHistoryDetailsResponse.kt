/*
 * Builds the web response for one snapshot import history entry from an
 * ImportSnapshotHistoryResult. The companion's from copies the file name, date, user and status
 * straight across. It hands the element map to a private helper, which rebuilds it with new
 * ImportedElementDetails and PartElementDetails objects copied field by field from the result.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult.ImportedElementDetails
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult.PartElementDetails
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * The Schema annotation on importDate tells the OpenAPI model to show it as a string with a sample
 * timestamp, while the property itself stays a LocalDateTime.
 */
data class GetSnapshotHistoryDetailsResponse(
        val fileName: String,

        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val importDate: LocalDateTime,

        val username: String,

        val status: SnapshotImportStatus,

        val elements: Map<ImportedElementType, ImportedElementDetails>,

) {
    companion object {
        fun from(result: ImportSnapshotHistoryResult): GetSnapshotHistoryDetailsResponse =
                GetSnapshotHistoryDetailsResponse(
                        result.fileName,
                        result.importDate,
                        result.username,
                        result.status,
                        importedElementTypeImportSnapshotResponseMap(result),
                )

        /**
         * Walks each entry of result.elements, pairs its key with rebuilt details and collects the
         * pairs with toMap. Source keys are already unique, so no entry is lost, and an empty
         * elements map gives an empty map.
         */
        private fun importedElementTypeImportSnapshotResponseMap(
                result: ImportSnapshotHistoryResult
        ): Map<ImportedElementType, ImportedElementDetails> =
                result.elements.map {
                    // The counts and warnings are passed in constructor order, and each part's
                    // path, status and message go into a new PartElementDetails, keeping the order
                    // of details.
                    it.key to ImportedElementDetails(
                            it.value.imported,
                            it.value.deleted,
                            it.value.skipped,
                            it.value.warnings,
                            it.value.errors,
                            it.value.unpublished,
                            it.value.details.map { part ->
                                PartElementDetails(
                                        part.path,
                                        part.status,
                                        part.message
                                )
                            },
                    )
                }.toMap()
    }
}
