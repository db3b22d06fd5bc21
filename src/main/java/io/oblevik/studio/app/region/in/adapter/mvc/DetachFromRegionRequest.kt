/*
 * Carries the body of a detach call and, through toCommand, turns it into a
 * DetachFromRegionCommand that also holds the profile code the caller passes in.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.region.dto.DetachFromRegionCommand
import io.oblevik.studio.domain.commons.ElementType
import jakarta.validation.constraints.NotEmpty

data class DetachFromRegionRequest(
    val type: ElementType,
    @field:NotEmpty
    @field:EachNotBlank
    val codes: Set<String>,
) {
    fun toCommand(profileCode: String): DetachFromRegionCommand {
        return DetachFromRegionCommand(type, getCodes(codes), profileCode)
    }

    private fun getCodes(codes: Set<String>): Set<String> {
        // The subject is the constant, so the first branch matches when type equals FLOW; only
        // then does each code go through FlowPrefix.withPrefix before being gathered back into a
        // set.
        return when (ElementType.FLOW) {
            type -> codes.map { FlowPrefix.withPrefix(it) }.toSet()
            else -> codes
        }
    }
}
