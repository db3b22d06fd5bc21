/*
 * Holds a request to create a header: code is non-blank and at most 200 characters, name is
 * non-blank and at most 255, and the optional description is at most 512, while collectionPath has
 * no constraint.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementHeaderCommand
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class CreateDomainConfigurationElementHeaderRequest(
    val collectionPath: String,

    @field:NotBlank
    @field:Size(max = 200)
    val code: String,

    @field:NotBlank
    @field:Size(max = 255)
    val name: String,

    @field:Size(max = 512)
    val description: String?
) {

    /**
     * Adds the caller-supplied profile code and copies the other fields unchanged, so
     * collectionPath is not checked here before it reaches the command.
     */
    fun toCommand(profileCode: String): CreateDomainConfigurationElementHeaderCommand =
        CreateDomainConfigurationElementHeaderCommand(
            profileCode = profileCode,
            collectionPath = collectionPath,
            code = code,
            name = name,
            description = description
        )
}
