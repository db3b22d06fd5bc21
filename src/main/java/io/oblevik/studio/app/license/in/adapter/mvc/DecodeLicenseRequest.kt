/*
 * Request body with the license code to decode; Bean Validation rejects null, empty or
 * whitespace-only codes.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class DecodeLicenseRequest(
    @field:NotBlank
    val licenseCode: String
)
