/*
 * Request body for renaming or relabelling a domain configuration element. It is checked with Bean
 * Validation and then turned into an update command. The element's current code and the profile
 * code come from the caller rather than from the body.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.UpdateDomainConfigurationElementHeaderCommand

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class UpdateDomainConfigurationElementHeaderRequest(
    val collectionPath: String,
    @field:Size(max = 200)
    val code: String?,
    @field:NotBlank
    @field:Size(max = 255)
    val name: String,
    @field:Size(max = 512)
    val description: String?,
) {
    // Without a new code in the request, the element keeps its current code.
    fun toCommand(code: String, profileCode: String): UpdateDomainConfigurationElementHeaderCommand =
        UpdateDomainConfigurationElementHeaderCommand(
            profileCode,
            collectionPath,
            code,
            this.code ?: code,
            name,
            description,
            )
}
