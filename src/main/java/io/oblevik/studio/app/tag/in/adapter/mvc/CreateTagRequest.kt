package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.CreateTagCommand
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

/**
 * Uppercase letters (including Polish ones), digits, underscore and hyphen; spaces only inside the
 * name, so "A B" matches but " A" fails.
 */
data class CreateTagRequest(
    @field:Pattern(regexp = "[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+([0-9A-ZĄĆĘŁŃÓŚŹŻ_ \\-]*[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+)*")
    @field:Size(max = 200)
    val name: String,

    @field:Size(max = 255)
    val description: String?,

    val accessControl: Boolean
) {
    fun toCommand() = CreateTagCommand(
        name = name,
        description = description,
        accessControl = accessControl
    )
}
