/*
 * Holds a request to create a reference: the path of the element being referenced and the path of
 * the collection, both non-blank.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementReferenceCommand
import jakarta.validation.constraints.NotBlank

data class CreateDomainConfigurationElementReferenceRequest(
    @field:NotBlank
    val referencedElementPath: String,

    @field:NotBlank
    val collectionPath: String
) {

    /**
     * Pairs both paths with the caller-supplied profile code, which the request body does not
     * carry.
     */
    fun toCommand(profileCode: String): CreateDomainConfigurationElementReferenceCommand =
        CreateDomainConfigurationElementReferenceCommand(
            profileCode = profileCode,
            referencedElementPath = referencedElementPath,
            collectionPath = collectionPath
        )
}
