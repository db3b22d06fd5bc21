// Stand-in for the common security library's JwtTokenService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.jwt

import io.oblevik.common.security.domain.TokenType
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The stored tokens issued by the studio, in the jwt_token table.
 */
@Component
class JwtTokenService(private val jdbcClient: JdbcClient) {

    fun removeExpiredJwtTokens(tokenType: TokenType) {
        jdbcClient.sql("DELETE FROM jwt_token WHERE type = :type AND expiration_date < :now")
            .param("type", tokenType.name).param("now", LocalDateTime.now())
            .update()
    }

    fun doesTokenExist(token: String, tokenType: TokenType): Boolean =
        jdbcClient.sql("SELECT COUNT(*) FROM jwt_token WHERE token = :token AND type = :type")
            .param("token", token).param("type", tokenType.name)
            .query(Long::class.java).single() > 0
}
