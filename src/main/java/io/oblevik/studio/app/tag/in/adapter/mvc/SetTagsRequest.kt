/*
 * Carries the body of a set-tags call and turns it into a SetTagsCommand for the facade.
 * Validation annotations require a non-empty element list whose codes are not blank, and they
 * apply when the request is validated.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.tag.dto.SetTagsCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotEmpty

data class SetTagsRequest(
    val type: Type,
    val setInAllVersions: Boolean?,
    @field:Valid
    @field:NotEmpty
    val elements: List<SetTagElement>
) {

    data class SetTagElement(
        @field:NotBlank
        val code: String,

        val tags: Set<String>
    )

    fun toCommand(profileCode: String?): SetTagsCommand {
        /**
         * Converts by constant name, so each Type here needs a same-named constant in
         * SetTagsCommand.Type, or valueOf throws.
         */
        val type = SetTagsCommand.Type.valueOf(this.type.name)

        return SetTagsCommand(
            type,
            this.setInAllVersions ?: false,
            profileCode,
            this.elements.map { it -> SetTagsCommand.SetTagElement(getCode(it.code), it.tags) }
        )
    }

    private fun getCode(code: String): String {
        return when (this.type) {
            Type.FLOW -> FlowPrefix.withPrefix(code)
            else -> code
        }
    }

    enum class Type {
        FUNCTION,
        DECISION_TABLE,
        FLOW
    }
}
