/*
 * Checks a requested new flow code and turns it, together with the old code, into a rename
 * command.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.dto.RenameFlowCommand
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class RenameFlowRequest(
    @field:NotBlank
    @field:Size(max = 194)
    @field:Pattern(regexp = "[\\w.-]+")
    val newCode: String,
) {
    /**
     * Both codes get the flow prefix only here, so the 194-character limit and pattern check the
     * code without it; profileCode passes through unchanged, null included.
     */
    fun toCommand(
        oldCode: String,
        profileCode: String?,
    ) = RenameFlowCommand(FlowPrefix.withPrefix(oldCode), FlowPrefix.withPrefix(newCode), profileCode)
}
