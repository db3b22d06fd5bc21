package io.oblevik.studio.app.token.`in`.port

import io.oblevik.studio.app.token.dto.CreateTokenCommand
import io.oblevik.studio.app.token.dto.CreateTokenResult
import io.oblevik.studio.app.token.dto.DeleteTokenListCommand
import io.oblevik.studio.app.token.dto.DeleteTokenListResult
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.dto.GetTokenListResult

/**
 * Inbound token operations. Every parameter is named query, even for commands.
 */
interface RuntimeTokenPort {
  fun getTokens(query: GetTokenListQuery): GetTokenListResult

  fun createToken(query: CreateTokenCommand): CreateTokenResult

  fun deleteTokenList(query: DeleteTokenListCommand): DeleteTokenListResult
}
