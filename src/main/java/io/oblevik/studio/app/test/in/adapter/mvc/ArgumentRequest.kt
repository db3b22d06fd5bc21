/*
 * Argument input; validation rejects blank code or type, while value may be empty.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class ArgumentRequest(
    @field:NotBlank val code: String,
    @field:NotBlank val type: String,
    val value: String,
    val description: String? = null
)
