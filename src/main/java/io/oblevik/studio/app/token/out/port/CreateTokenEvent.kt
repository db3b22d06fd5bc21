/*
 * Outbound payload describing a token to create: its type, expiration time and user.
 */
package io.oblevik.studio.app.token.out.port

import io.oblevik.studio.domain.token.TokenType
import java.time.LocalDateTime

data class CreateTokenEvent(
  val type: TokenType,
  val expirationDate: LocalDateTime,
  val user: String,
)
