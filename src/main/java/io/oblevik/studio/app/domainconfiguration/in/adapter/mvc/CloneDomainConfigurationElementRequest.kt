/*
 * Holds a clone request whose element path, collection path, code and name must each be non-blank,
 * while the description has no constraint and may be null.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.CloneDomainConfigurationElementCommand
import jakarta.validation.constraints.NotBlank

data class CloneDomainConfigurationElementRequest(
    @field:NotBlank
    val elementPath: String,

    @field:NotBlank
    val collectionPath: String,

    @field:NotBlank
    val code: String,

    @field:NotBlank
    val name: String,

    val description: String?
) {

    /**
     * Copies every request field unchanged into the command and adds the profile code, which the
     * request body does not carry, so the caller must supply it.
     */
    fun toCommand(profileCode: String): CloneDomainConfigurationElementCommand =
        CloneDomainConfigurationElementCommand(
            profileCode = profileCode,
            elementPath = elementPath,
            collectionPath = collectionPath,
            code = code,
            name = name,
            description = description
        )
}
