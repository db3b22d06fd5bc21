/*
 * Request body carrying the element path to look up; @NotBlank rejects empty or whitespace-only
 * paths when validated.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class GetDomainConfigurationElementDetailsRequest(
    @field:NotBlank
    val path: String
)
