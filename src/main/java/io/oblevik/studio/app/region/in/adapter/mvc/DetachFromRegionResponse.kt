/*
 * Builds the response for a detach call from DetachFromRegionResult, copying only its status.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.DetachFromRegionResult

data class DetachFromRegionResponse(
    val status: Status,
) {
    companion object {
        fun from(result: DetachFromRegionResult): DetachFromRegionResponse {
            return DetachFromRegionResponse(result.status)
        }
    }
}
