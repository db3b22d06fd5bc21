package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

/**
 * Response that copies the Status of a CreateRegionResult; from() passes it across unchanged.
 */
data class CreateRegionResponse(
    val status: Status
) {
    companion object {
        fun from(result: CreateRegionResult) = CreateRegionResponse(result.status)
    }
}
