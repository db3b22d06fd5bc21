/*
 * Stores refresh tokens as login, token and expiry rows in refresh_token, comparing expiries with
 * LocalDateTime.now() in the server's default time zone. put rotates a login's token, exists
 * accepts only an unexpired match, and deleteAll drops every row of a login.
 */
package io.oblevik.studio.app.security.out.adapter.jdbc

import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The refresh tokens handed out per login; expired ones are dropped whenever a token is stored.
 */
@Component
class RefreshTokenJdbcRepository(private val jdbcClient: JdbcClient) : RefreshTokenRepository {

    @Transactional
    override fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant) {
        // Runs inside put's transaction before the insert, so removing the old token and storing
        // the new one commit together; a null old token matches no row, because equality with NULL
        // is never true in SQL.
        jdbcClient.sql("DELETE FROM refresh_token WHERE expired_date < :now OR (login = :login AND token = :old)")
            .param("now", LocalDateTime.now()).param("login", login).param("old", oldRefreshToken)
            .update()
        jdbcClient.sql("INSERT INTO refresh_token (login, token, expired_date) VALUES (:login, :token, :expiredDate)")
            .param("login", login).param("token", token)
            .param("expiredDate", LocalDateTime.ofInstant(expiredDate, ZoneId.systemDefault()))
            .update()
    }

    /**
     * The bound is inclusive, so a token expiring exactly now still counts.
     */
    override fun exists(login: String, token: String): Boolean =
        jdbcClient.sql("SELECT COUNT(*) FROM refresh_token WHERE login = :login AND token = :token AND expired_date >= :now")
            .param("login", login).param("token", token).param("now", LocalDateTime.now())
            .query(Long::class.java).single() > 0

    override fun deleteAll(login: String) {
        jdbcClient.sql("DELETE FROM refresh_token WHERE login = :login").param("login", login).update()
    }
}
