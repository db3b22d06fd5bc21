/*
 * Request to detach codes of one element type within a profile, built from a detach command.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.app.region.dto.DetachFromRegionCommand
import io.oblevik.studio.domain.commons.ElementType

/**
 * Unlike the attach event, it carries no region code and no version numbers.
 */
data class DetachFromRegionEvent(
    val type: ElementType,
    val codes: Set<String>,
    val profileCode: String
) {
    companion object {
        fun from(command: DetachFromRegionCommand) = DetachFromRegionEvent(
            type = command.type,
            codes = command.codes,
            profileCode = command.profileCode
        )
    }
}
