/*
 * Request body holding a license string; Bean Validation rejects it if null, empty or only
 * whitespace.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class CreateLicenseRequest(
    @field:NotBlank
    val license: String
)
