/*
 * Request body for a reset token; a blank email fails validation.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class SavePasswordTokenRequest(
    @field:NotBlank
    val email: String
)
