/*
 * Response built from a DeleteRegionResult by copying its Status unchanged, so both carry the same
 * outcome.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class DeleteRegionResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteRegionResult): DeleteRegionResponse = DeleteRegionResponse(result.status)
    }
}
