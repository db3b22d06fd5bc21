/*
 * Request body for a profile update, checked by Jakarta Bean Validation and turned into an
 * UpdateProfileCommand. The code must be non-blank, at most 255 characters, and only digits,
 * uppercase letters, underscores or hyphens, so a code like "sales-eu" fails on its lowercase
 * letters. The nested tag is validated only when present, through @Valid.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.profile.dto.UpdateProfileCommand

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class UpdateProfileRequest(
    @field:Size(max = 255)
    @field:NotBlank
    @field:Pattern(regexp = "^[0-9A-Z_-]+$")
    val code: String,
    @field:Size(max = 512)
    val description: String? = null,
    @field:Valid
    val defaultTag: DefaultTag? = null
) {

    /**
     * oldCode names the profile to change and the body's code becomes newCode, so sending the
     * current code keeps it; a null defaultTag stays null in the command.
     */
    fun toCommand(oldCode: String) = UpdateProfileCommand(
        code = oldCode,
        newCode = code,
        description = description,
        defaultTag = defaultTag?.let {
            UpdateProfileCommand.DefaultTag(
                value = it.value,
                addAutomaticallyToNewDecisionTables = it.addAutomaticallyToNewDecisionTables,
                addAutomaticallyToNewFunctions = it.addAutomaticallyToNewFunctions,
                addAutomaticallyToNewFlows = it.addAutomaticallyToNewFlows,
                useToFilterDecisionTables = it.useToFilterDecisionTables,
                useToFilterFunctions = it.useToFilterFunctions,
                useToFilterFlows = it.useToFilterFlows
            )
        }
    )

    /**
     * Flags left out of the body default to false.
     */
    data class DefaultTag(
        @field:Size(max = 255)
        @field:NotBlank
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean = false,
        val addAutomaticallyToNewFunctions: Boolean = false,
        val addAutomaticallyToNewFlows: Boolean = false,
        val useToFilterDecisionTables: Boolean = false,
        val useToFilterFunctions: Boolean = false,
        val useToFilterFlows: Boolean = false
    )
}
