/*
 * An access token with its kind, its owning user and its validity window.
 */
package io.oblevik.studio.domain.token

import java.time.LocalDateTime

data class Token(
    val token: String,
    val type: TokenType,
    val createDate: LocalDateTime,
    val expirationDate: LocalDateTime,
    val user: String,
)
