/*
 * Wraps an UpdateRegionResult for callers, copying over only its status field.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class UpdateRegionResponse(
    val status: Status
) {
    companion object {
        fun from(result: UpdateRegionResult) =
            UpdateRegionResponse(
                status = result.status
            )
    }
}
