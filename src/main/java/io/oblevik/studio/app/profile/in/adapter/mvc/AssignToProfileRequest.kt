/*
 * Binds a request to assign elements of one type to a profile and converts it into a command,
 * taking the target profile code from the caller.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.profile.dto.AssignToProfileCommand
import io.oblevik.studio.domain.commons.ElementType
import jakarta.validation.constraints.NotEmpty

data class AssignToProfileRequest(
    val type: ElementType,
    @field:NotEmpty
    @field:EachNotBlank
    val codes: Set<String>,
    val profileCode: String?
) {
    /**
     * The body's profileCode becomes the current profile, so it may be null.
     */
    fun toCommand(newProfileCode: String): AssignToProfileCommand =
        AssignToProfileCommand(
            type = this.type,
            codes = this.resolvedCodes(),
            currentProfileCode = this.profileCode,
            newProfileCode = newProfileCode
        )

    // Flow codes are stored with the flow prefix
    private fun resolvedCodes(): Set<String> {
        // Only flow codes are rewritten; other types keep the set unchanged.
        return if (ElementType.FLOW == type)
            codes.map { FlowPrefix.withPrefix(it) }.toSet()
        else
            codes
    }
}
