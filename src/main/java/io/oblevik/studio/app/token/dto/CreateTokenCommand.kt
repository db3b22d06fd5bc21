/*
 * Carries token creation data to the use case; toEvent copies type, expiration date and user
 * unchanged into a CreateTokenEvent.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.token.out.port.CreateTokenEvent
import io.oblevik.studio.domain.token.TokenType
import java.time.LocalDateTime

class CreateTokenCommand(
    val type: TokenType,
    val expirationDate: LocalDateTime,
    val user: String,
) {
    internal fun toEvent() = CreateTokenEvent(
        type = type,
        expirationDate = expirationDate,
        user = user,
    )
}
