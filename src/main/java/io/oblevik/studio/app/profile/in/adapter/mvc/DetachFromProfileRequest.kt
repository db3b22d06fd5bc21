/*
 * Request body for detaching codes of one element type from a profile. When validation runs, codes
 * must be a non-empty set with no blank entry. toCommand builds the detach command, passing the
 * profile code on as currentProfileCode.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.profile.dto.DetachFromProfileCommand
import io.oblevik.studio.domain.commons.ElementType

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotEmpty

data class DetachFromProfileRequest (
    val type: ElementType,

    @field:NotEmpty
    @field:EachNotBlank
    val codes: Set<String>,

    @field:NotBlank
    val profileCode: String
) {
    fun toCommand(): DetachFromProfileCommand {
        // The type is passed on unchanged; only the code values may be rewritten.
        return DetachFromProfileCommand(
            type = this.type,
            codes = this.resolvedCodes(),
            currentProfileCode = this.profileCode
        )
    }

    // Flow codes are passed on with the flow prefix; other element codes as given.
    private fun resolvedCodes(): Set<String> {
        return if (ElementType.FLOW == this.type) this.codes.map { FlowPrefix.withPrefix(it) }.toSet() else this.codes
    }
}
