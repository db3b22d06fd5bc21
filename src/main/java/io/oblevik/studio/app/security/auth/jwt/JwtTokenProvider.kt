/*
 * Builds signed access and refresh JWTs for a user, each expiring after the configured lifetime
 * added to the current time. Both tokens carry the login as subject and are signed with the
 * algorithm from the properties. The access token also holds status, authorities and a fixed type
 * claim, while the refresh token carries only a random UUID as its ID.
 */
package io.oblevik.studio.app.security.auth.jwt

import com.auth0.jwt.JWT

import io.oblevik.studio.app.security.TokenGenerationProperties
import io.oblevik.studio.app.security.vo.StudioUserDetails

import java.time.Instant
import java.util.UUID

/**
 * Creates JWT tokens (access and refresh).
 */
class JwtTokenProvider(
    private val tokenGenerationProperties: TokenGenerationProperties
) {
    companion object {
        const val STATUS_CLAIM = "status"
        const val AUTHORITIES_CLAIM = "authorities"
        const val TYPE_CLAIM = "type"
        const val TYPE_CLAIM_VALUE = "ACCESS_TOKEN"
    }

    /**
     * Both expirations are computed before either token is built. Each is returned beside its
     * token, so callers can store it or set a cookie age without decoding the token.
     */
    internal fun generateTokens(user: StudioUserDetails): JwtTokens {
        val accessTokenExpiration = accessTokenExpiration()
        val refreshTokenExpiration = refreshTokenExpiration()

        return JwtTokens(
            JwtTokens.JwtToken(createAccessToken(user, accessTokenExpiration), accessTokenExpiration),
            JwtTokens.JwtToken(createRefreshToken(user, refreshTokenExpiration), refreshTokenExpiration)
        )
    }

    private fun createAccessToken(user: StudioUserDetails, expiration: Instant): String =
        JWT.create()
            .withSubject(user.login)
            .withExpiresAt(expiration)
            .withIssuedAt(Instant.now())
            .withClaim(STATUS_CLAIM, user.status.name)
            .withClaim(AUTHORITIES_CLAIM, user.authorities.map { it.toString() })
            .withClaim(TYPE_CLAIM, TYPE_CLAIM_VALUE)
            .sign(tokenGenerationProperties.getAlgorithm())

    private fun createRefreshToken(user: StudioUserDetails, refreshTokenExpirationDate: Instant): String {
        return JWT.create()
            .withSubject(user.login)
            .withExpiresAt(refreshTokenExpirationDate)
            .withJWTId(UUID.randomUUID().toString())
            .sign(tokenGenerationProperties.getAlgorithm())
    }

    /**
     * For example, a lifetime with value 15 and unit MINUTES gives an expiry 15 minutes after now.
     */
    private fun accessTokenExpiration(): Instant =
        with (tokenGenerationProperties.accessTokenLifetime) {
            Instant.now().plus(value, unit)
        }

    private fun refreshTokenExpiration(): Instant =
        with (tokenGenerationProperties.refreshTokenLifetime) {
            Instant.now().plus(value, unit)
        }
}
