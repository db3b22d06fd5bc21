/*
 * Response body for one token, built from a domain Token by copying its value, type, timestamps
 * and user one to one. Both timestamps are documented in the OpenAPI schema as strings with a
 * sample format.
 */
package io.oblevik.studio.app.token.`in`.adapter.mvc

import io.oblevik.studio.domain.token.Token
import io.oblevik.studio.domain.token.TokenType
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

class GetRuntimeTokenResponse(
  val token: String,
  val type: TokenType,
  @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
  val createDate: LocalDateTime,
  @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
  val expirationDate: LocalDateTime,
  val user: String,
) {
  companion object {
    /**
     * The only place that maps a domain Token to this response type.
     */
    fun from(token: Token): GetRuntimeTokenResponse {
      return GetRuntimeTokenResponse(
        token = token.token,
        type = token.type,
        createDate = token.createDate,
        expirationDate = token.expirationDate,
        user = token.user,
      )
    }
  }
}
