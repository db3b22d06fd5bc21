/*
 * Carries one work session lock in the list response, copied from WorkSessionLockResult by from.
 * Its workSessionId is the same value a release request takes.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.WorkSessionLockResult
import java.time.LocalDateTime

data class GetWorkSessionLocksResponse(
    val workSessionId: Int,
    val serverId: String,
    val acquireLockDate: LocalDateTime,
) {
    companion object {
        fun from(result: WorkSessionLockResult) = GetWorkSessionLocksResponse(
            workSessionId = result.workSessionId,
            serverId = result.serverId,
            acquireLockDate = result.acquireLockDate,
        )
    }
}
