/*
 * Validated request body for creating a region, which is converted into a command together with
 * the caller's profile code.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.CreateRegionCommand
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

/**
 * Region codes may contain only word characters, spaces and hyphens, and RegionConstants caps
 * their length.
 */
data class CreateRegionRequest(
    @field:NotBlank @field:Size(min = 1, max = RegionConstants.CODE_MAX_LENGTH) @field:Pattern(regexp = "[\\w -]+") val regionCode: String,
    @field:Size(max = RegionConstants.DESCRIPTION_MAX_LENGTH) val description: String?
) {

    fun toCommand(profileCode: String) = CreateRegionCommand(profileCode, regionCode, description)

}
