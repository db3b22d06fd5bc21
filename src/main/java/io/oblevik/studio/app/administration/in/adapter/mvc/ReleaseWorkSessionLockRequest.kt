/*
 * Holds the body of a work session lock release. Unlike the snapshot request, workSessionId
 * carries no validation constraint.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockCommand

data class ReleaseWorkSessionLockRequest(
    val workSessionId: Int,
) {
    fun toCommand() = ReleaseWorkSessionLockCommand(
        workSessionId = workSessionId,
    )
}
