/*
 * Request body naming the collection path whose copyable elements are wanted; @NotBlank rejects
 * empty or whitespace-only paths when validated.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class GetDomainConfigurationCopyableElementsRequest(
    @field:NotBlank
    val collectionPath: String
)
