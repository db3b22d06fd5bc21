/*
 * Validated request body for cloning a region version, which is mapped into an application
 * command.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.CloneVersionCommand
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.constraints.NotBlank

data class CloneVersionRequest(
    @field:Schema(description = "Version number after cloning.") @field:NotBlank val versionNumber: String,
    val description: String?
) {

    /**
     * The versionNumber parameter names the source version, while this.versionNumber is the number
     * given to the clone.
     */
    fun toCommand(regionCode: String, versionNumber: String, profileCode: String) =
        CloneVersionCommand(
            regionCode, versionNumber, profileCode, CloneVersionCommand.CloneVersion(this.versionNumber, description)
        )

}
