/*
 * Builds the web response summarizing one snapshot import history record, including the state of
 * an asynchronous import job linked to it. The companion's from copies every field of an
 * ImportSnapshotHistorySummaryResult one to one, in constructor order, with no conversion.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetSnapshotHistorySummaryResponse(
        val id: Int?,
        val fileName: String,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val importDate: LocalDateTime,
        val username: String,
        val status: SnapshotImportStatus?,
        val hasDetails: Boolean,
        val jobId: Int?,
        val jobStatus: AsyncImportStatus?,
        val jobErrorMessage: String?,
) {
    companion object {
        /**
         * The nullable id, status, jobId, jobStatus and jobErrorMessage pass through as they are,
         * so a null in the result stays null here. hasDetails is copied, not derived from other
         * fields.
         */
        fun from(result: ImportSnapshotHistorySummaryResult): GetSnapshotHistorySummaryResponse =
                GetSnapshotHistorySummaryResponse(
                        result.id,
                        result.fileName,
                        result.importDate,
                        result.username,
                        result.status,
                        result.hasDetails,
                        result.jobId,
                        result.jobStatus,
                        result.jobErrorMessage,
                )
    }
}
