/*
 * Builds the 202 import response from the facade result, exposing only its id and
 * AsyncImportStatus, copied field for field.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportResult
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus

data class SubmitSnapshotImportResponse(
    val id: Int,

    val status: AsyncImportStatus,
) {
    companion object {
        fun from(result: SubmitSnapshotImportResult): SubmitSnapshotImportResponse =
            SubmitSnapshotImportResponse(
                id = result.id,
                status = result.status,
            )
    }
}
