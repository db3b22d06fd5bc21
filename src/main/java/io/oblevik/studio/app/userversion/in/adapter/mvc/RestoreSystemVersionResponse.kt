/*
 * Wraps the status of restoring the system version for the HTTP reply; from copies it unchanged
 * from the use-case result.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionResult

data class RestoreSystemVersionResponse(
    val status: Status
) {
    companion object {
        fun from(result: RestoreSystemVersionResult) : RestoreSystemVersionResponse {
            return RestoreSystemVersionResponse(
                status = result.status
            )
        }
    }
}
