/*
 * Holds an optional new region description, and toCommand combines it with caller-supplied codes
 * into an UpdateRegionCommand.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.UpdateRegionCommand
import jakarta.validation.constraints.Size

data class UpdateRegionRequest(
    @field:Size(max = RegionConstants.DESCRIPTION_MAX_LENGTH) val description: String?
) {
    fun toCommand(regionCode: String, profileCode: String) = UpdateRegionCommand(
        regionCode,
        profileCode,
        UpdateRegionCommand.UpdateRegion(
            description = description
        )
    )
}
