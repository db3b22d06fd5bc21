/*
 * Holds the non-blank path of an element to delete; given the caller's profile code, toCommand
 * builds the port's delete command from both.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementCommand
import jakarta.validation.constraints.NotBlank

data class DeleteDomainConfigurationElementRequest(
    @field:NotBlank val path: String
) {
    fun toCommand(profileCode: String) =
        DeleteDomainConfigurationElementCommand(path = path, profileCode = profileCode)
}
