/*
 * Validated request body for adding a timeline, which is mapped to an application command.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.AddTimelineCommand
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.constraints.NotBlank
import java.time.LocalDateTime

data class AddTimelineRequest(
    @field:NotBlank val versionNumber: String,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941") val validFrom: LocalDateTime
) {

    /**
     * Region and profile codes come from the caller; the body's version number and start time
     * become the nested timeline.
     */
    fun toCommand(regionCode: String, profileCode: String): AddTimelineCommand = AddTimelineCommand(
        regionCode, profileCode, AddTimelineCommand.AddTimeline(versionNumber, validFrom)
    )

}
