/*
 * Validated request body that lists element codes of one type and the versions to attach to a
 * region; it is converted into an application command with region and profile codes from the
 * caller.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.region.dto.AttachToRegionCommand
import io.oblevik.studio.domain.commons.ElementType
import jakarta.validation.constraints.NotEmpty

data class AttachToRegionRequest(
    val type: ElementType,
    @field:NotEmpty @field:EachNotBlank val codes: Set<String>,
    @field:NotEmpty @field:EachNotBlank val versions: Set<String>
) {

    /**
     * Codes pass through getCodes before they reach the command, while versions go through
     * unchanged.
     */
    fun toCommand(regionCode: String, profileCode: String): AttachToRegionCommand =
        AttachToRegionCommand(type, codes.getCodes(), regionCode, versions, profileCode)

    // Flow codes are sent without their prefix, so it is added here
    private fun Set<String>.getCodes() =
        if (ElementType.FLOW == type) {
            map { FlowPrefix.withPrefix(it) }.toSet()
        } else {
            // Any type other than flow keeps the original set as it is.
            this
        }

}
