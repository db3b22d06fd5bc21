/*
 * Holds the path for a collection-details request; the NotBlank constraint on its backing field
 * flags empty or whitespace-only values.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class GetDomainConfigurationCollectionDetailsRequest(
    @field:NotBlank
    val path: String,
)
