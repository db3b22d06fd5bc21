/*
 * Request body naming the collection path whose referable elements are wanted; @NotBlank rejects
 * blank paths when validated.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class GetDomainConfigurationReferableElementsRequest(
    @field:NotBlank
    val collectionPath: String
)
