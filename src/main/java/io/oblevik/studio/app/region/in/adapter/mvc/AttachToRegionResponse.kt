/*
 * Wraps the status of an attach-to-region result so it can be returned as the response body.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.AttachToRegionResult

data class AttachToRegionResponse(val status: Status) {

    companion object {
        fun from(result: AttachToRegionResult) = AttachToRegionResponse(result.status)
    }

}
