package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.UpdateRegionCommand
import jakarta.validation.constraints.Size

data class UpdateRegionRequest(
    @field:Size(max = 512) val description: String?
) {
    fun toCommand(regionCode: String, profileCode: String) = UpdateRegionCommand(
        regionCode,
        profileCode,
        UpdateRegionCommand.UpdateRegion(
            description = description
        )
    )
}
