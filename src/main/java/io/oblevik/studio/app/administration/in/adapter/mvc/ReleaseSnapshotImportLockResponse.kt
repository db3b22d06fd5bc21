/*
 * Wraps the Status from the facade's release result, so the JSON body is an object with a single
 * status field rather than a bare value.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockResult
import io.oblevik.studio.app.common.Status

data class ReleaseSnapshotImportLockResponse(
    val status: Status,
) {
    companion object {
        fun from(result: ReleaseSnapshotImportLockResult) = ReleaseSnapshotImportLockResponse(
            status = result.status,
        )
    }
}
