/*
 * Inbound contract for listing, creating and deleting tokens, where each call takes a query or
 * command DTO and returns a result DTO.
 */
package io.oblevik.studio.app.token.`in`.port

import io.oblevik.studio.app.token.dto.CreateTokenCommand
import io.oblevik.studio.app.token.dto.CreateTokenResult
import io.oblevik.studio.app.token.dto.DeleteTokenListCommand
import io.oblevik.studio.app.token.dto.DeleteTokenListResult
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.dto.GetTokenListResult

/**
 * Inbound token operations.
 */
interface RuntimeTokenPort {
  /**
   * The list query carries no filter when built by the controller.
   */
  fun getTokens(query: GetTokenListQuery): GetTokenListResult

  fun createToken(command: CreateTokenCommand): CreateTokenResult

  fun deleteTokenList(command: DeleteTokenListCommand): DeleteTokenListResult
}
