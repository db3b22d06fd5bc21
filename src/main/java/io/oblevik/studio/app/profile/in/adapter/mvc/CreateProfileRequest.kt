/*
 * Turns a create-profile JSON body into the application's create command. When validation runs,
 * the field constraints are checked, and @Valid carries that check into the nested default tag.
 * toCommand then copies each field into the command unchanged.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.profile.dto.CreateProfileCommand

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

/**
 * Code must be non-blank, at most 255 characters, and made only of digits, uppercase letters,
 * underscore and hyphen, so ORDER_V2 passes while order-v2 fails.
 */
data class CreateProfileRequest (
    @field:NotBlank
    @field:Size(max = 255)
    @field:Pattern(regexp = "^[0-9A-Z_-]+\$")
    val code: String,

    @field:Size(max = 512)
    val description: String? = null,

    @field:Valid
    val defaultTag: DefaultTag? = null
) {
    data class DefaultTag(
        @field:NotBlank
        @field:Size(max = 255)
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean = false,
        val addAutomaticallyToNewFunctions: Boolean = false,
        val addAutomaticallyToNewFlows: Boolean = false,
        val useToFilterDecisionTables: Boolean = false,
        val useToFilterFunctions: Boolean = false,
        val useToFilterFlows: Boolean = false,
    )

    fun toCommand(): CreateProfileCommand {
        /**
         * A missing default tag stays null in the command rather than becoming a tag with every
         * flag false.
         */
        val defaultTag = this.defaultTag?.let {
            CreateProfileCommand.DefaultTag(
                value = it.value,
                addAutomaticallyToNewDecisionTables = it.addAutomaticallyToNewDecisionTables,
                addAutomaticallyToNewFunctions = it.addAutomaticallyToNewFunctions,
                addAutomaticallyToNewFlows = it.addAutomaticallyToNewFlows,
                useToFilterDecisionTables = it.useToFilterDecisionTables,
                useToFilterFunctions = it.useToFilterFunctions,
                useToFilterFlows = it.useToFilterFlows,
            )
        }
        return CreateProfileCommand(
            code = this.code,
            description = this.description,
            defaultTag = defaultTag
        )
    }
}
