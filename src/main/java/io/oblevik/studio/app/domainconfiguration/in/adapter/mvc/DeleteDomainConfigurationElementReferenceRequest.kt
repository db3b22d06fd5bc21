/*
 * Carries the two non-blank paths of a request that removes an element reference from a
 * collection, and turns them into the port's delete command.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceCommand
import jakarta.validation.constraints.NotBlank

data class DeleteDomainConfigurationElementReferenceRequest(
    @field:NotBlank val referencedElementPath: String,
    @field:NotBlank val collectionPath: String
) {

    /**
     * The profile code is not part of the body; the caller supplies it and it is passed through
     * unchanged next to both paths.
     */
    fun toCommand(profileCode: String) = DeleteDomainConfigurationElementReferenceCommand(
        referencedElementPath = referencedElementPath,
        collectionPath = collectionPath,
        profileCode = profileCode
    )
}
