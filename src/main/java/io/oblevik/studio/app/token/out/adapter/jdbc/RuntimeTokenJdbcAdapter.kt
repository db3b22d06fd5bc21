/*
 * Creates, lists and deletes runtime tokens in the jwt_token table. To create a token, it reads
 * the user's id and status, collects the distinct grant codes of all the user's roles, signs a JWT
 * carrying those values as claims, and stores the token string with its type, user, creation and
 * expiration dates. The claims are fixed when the token is signed, so later changes to the user's
 * roles or status do not change a token already issued.
 */
package io.oblevik.studio.app.token.out.adapter.jdbc

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import io.oblevik.studio.app.exception.UserNotFoundStudioException
import io.oblevik.studio.app.security.OblevikSecurityJwtProperties
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.token.out.port.CreateTokenEvent
import io.oblevik.studio.app.token.out.port.CreateTokenPort
import io.oblevik.studio.app.token.out.port.DeleteRuntimeTokenPort
import io.oblevik.studio.app.token.out.port.DeleteTokenEvent
import io.oblevik.studio.app.token.out.port.GetTokenListEvent
import io.oblevik.studio.app.token.out.port.GetTokenListPort
import io.oblevik.studio.common.util.UuidProvider
import io.oblevik.studio.domain.token.Token
import io.oblevik.studio.domain.token.TokenType
import java.time.LocalDateTime
import java.time.ZoneId
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * Runtime (studio integration) tokens: JWTs signed with the oblevik.security.jwt secret, naming
 * the user, its status and the grants of its roles when the token was made. A token counts only
 * while it is stored, so deleting it revokes it. The list holds every stored token.
 */
@Component
class RuntimeTokenJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val oblevikSecurityJwtProperties: OblevikSecurityJwtProperties,
) : GetTokenListPort, CreateTokenPort, DeleteRuntimeTokenPort {

    /**
     * Lists every stored token ordered by creation date, then by login; nothing from the event is
     * used in the query.
     */
    override fun handle(event: GetTokenListEvent): List<Token> =
        jdbcClient.sql("SELECT token, type, user_login, create_date, expiration_date FROM jwt_token ORDER BY create_date, user_login")
            .query { rs, _ ->
                Token(
                    token = rs.getString("token"),
                    type = TokenType.valueOf(rs.getString("type")),
                    createDate = rs.getTimestamp("create_date").toLocalDateTime(),
                    expirationDate = rs.getTimestamp("expiration_date").toLocalDateTime(),
                    user = rs.getString("user_login"),
                )
            }.list()

    override fun handle(event: CreateTokenEvent) {
        // A user whose stored status is not one of the StudioUserDetails.Status names is treated
        // like a missing login and throws the not-found exception.
        val (id, status) = jdbcClient.sql("SELECT id, status FROM studio_user WHERE login = :login")
            .param("login", event.user)
            .query { rs, _ -> rs.getLong("id") to rs.getString("status") }
            .optional()
            .filter { user -> StudioUserDetails.Status.entries.any { it.name == user.second } }
            .orElseThrow { UserNotFoundStudioException(event.user) }
        // DISTINCT merges a grant shared by several roles into one entry, and the sort keeps the
        // claim order stable; for example, roles granting [B, A] and [A] give "A,B".
        val authorities = jdbcClient.sql(
            """SELECT DISTINCT rg.grant_code FROM user_role ur JOIN role_grant rg ON rg.role_code = ur.role_code
               WHERE ur.user_id = :id ORDER BY rg.grant_code"""
        ).param("id", id).query(String::class.java).list()
        // A single timestamp feeds both the issued-at claim and the stored create_date, so the two
        // agree.
        val now = LocalDateTime.now()
        // Local date-times are converted to instants in the system default zone. A random UUID as
        // the JWT id makes two tokens for the same user and dates differ.
        val token = JWT.create()
            .withJWTId(UuidProvider.get())
            .withIssuedAt(now.atZone(ZoneId.systemDefault()).toInstant())
            .withExpiresAt(event.expirationDate.atZone(ZoneId.systemDefault()).toInstant())
            .withClaim(CLAIM_TYPE, event.type.name)
            .withClaim(CLAIM_USER_LOGIN, event.user)
            .withClaim(CLAIM_STATUS, status)
            .withClaim(CLAIM_AUTHORITIES, authorities.joinToString(","))
            .sign(Algorithm.HMAC256(oblevikSecurityJwtProperties.secretKey))
        // The signed string itself is the stored key, so deleting by token value removes exactly
        // that token.
        jdbcClient.sql(
            """INSERT INTO jwt_token (token, type, user_login, create_date, expiration_date)
               VALUES (:token, :type, :user, :createDate, :expirationDate)"""
        ).param("token", token).param("type", event.type.name).param("user", event.user)
            .param("createDate", now).param("expirationDate", event.expirationDate)
            .update()
    }

    override fun handle(event: DeleteTokenEvent) {
        // Returning early on an empty list means no statement is sent with an empty IN list.
        if (event.tokens.isEmpty()) return
        jdbcClient.sql("DELETE FROM jwt_token WHERE token IN (:tokens)").param("tokens", event.tokens).update()
    }

    private companion object {
        // The claims the studio integration token resolver reads.
        const val CLAIM_TYPE = "type"
        const val CLAIM_USER_LOGIN = "userLogin"
        const val CLAIM_STATUS = "status"
        /**
         * Authorities are carried as one comma-separated string in a single claim.
         */
        const val CLAIM_AUTHORITIES = "authorities"
    }
}
