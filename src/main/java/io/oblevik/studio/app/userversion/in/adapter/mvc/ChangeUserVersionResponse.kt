/*
 * Wraps the status of a version change for the HTTP reply; from copies it unchanged from the
 * use-case result.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.ChangeUserVersionResult

data class ChangeUserVersionResponse(
    val status: Status
) {
    companion object {
        fun from(result: ChangeUserVersionResult): ChangeUserVersionResponse {
            return ChangeUserVersionResponse(
                status = result.status
            )
        }
    }
}
