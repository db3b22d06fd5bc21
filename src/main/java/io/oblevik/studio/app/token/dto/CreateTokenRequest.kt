/*
 * Request body for creating a token; toCommand copies its three fields unchanged into a
 * CreateTokenCommand.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.domain.token.TokenType
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.constraints.Future
import jakarta.validation.constraints.NotBlank
import java.time.LocalDateTime

data class CreateTokenRequest(
    val type: TokenType,
    @field:Future @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941") val expirationDate: LocalDateTime,
    @field:NotBlank val user: String,
) {
    internal fun toCommand() = CreateTokenCommand(
        type = type,
        expirationDate = expirationDate,
        user = user,
    )
}
