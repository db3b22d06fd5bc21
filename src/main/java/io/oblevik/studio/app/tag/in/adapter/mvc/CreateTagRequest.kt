/*
 * Validated create-tag payload whose fields are copied unchanged into a CreateTagCommand.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.CreateTagCommand
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class CreateTagRequest(
    @field:Pattern(regexp = "[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+([0-9A-ZĄĆĘŁŃÓŚŹŻ_ \\-]*[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+)*")
    @field:Size(max = TagConstants.TAG_NAME_MAX_SIZE)
    val name: String,

    @field:Size(max = TagConstants.TAG_DESCRIPTION_MAX_SIZE)
    val description: String?,

    val accessControl: Boolean
) {
    fun toCommand() = CreateTagCommand(
        name = name,
        description = description,
        accessControl = accessControl
    )
}
