/*
 * Carries one snapshot import lock in the list response, copied field by field from the facade's
 * SnapshotImportLockResult by from. acquireLockDate is a LocalDateTime, so the serialized value
 * has no time zone or offset.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult
import java.time.LocalDateTime

data class GetSnapshotImportLocksResponse(
    val username: String,
    val description: String,
    val serverId: String,
    val acquireLockDate: LocalDateTime,
) {
    companion object {
        fun from(result: SnapshotImportLockResult) = GetSnapshotImportLocksResponse(
            username = result.username,
            description = result.description,
            serverId = result.serverId,
            acquireLockDate = result.acquireLockDate,
        )
    }
}
