/*
 * Holds a bookmark request: a non-blank path and an optional description of at most 255
 * characters.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class BookmarkDomainConfigurationElementRequest(
    @field:NotBlank
    val path: String,

    @field:Size(max = 255)
    val description: String?
)
