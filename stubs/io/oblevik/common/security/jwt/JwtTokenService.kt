// Stand-in for the common security library's JwtTokenService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.jwt

import io.oblevik.common.security.domain.TokenType

/**
 * The stored tokens issued by the studio.
 */
interface JwtTokenService {
    fun removeExpiredJwtTokens(tokenType: TokenType)

    fun doesTokenExist(token: String, tokenType: TokenType): Boolean
}
