/*
 * Issues a new access and refresh token pair for a user and records the refresh token in the
 * repository under the user's login. When a token is being replaced, the old refresh token goes to
 * the repository along with the new one; otherwise null is passed.
 */
package io.oblevik.studio.app.security.auth.jwt

import io.oblevik.studio.app.security.TokenGenerationProperties
import io.oblevik.studio.app.security.vo.StudioUserDetails

/**
 * Creates a new JWT tokens pair that consists of new access and refresh tokens.
 */
class AccessTokenService private constructor(
    private val jwtTokenProvider: JwtTokenProvider,
    private val refreshTokenRepository: RefreshTokenRepository
) {
    constructor(tokenGenerationProperties: TokenGenerationProperties, refreshTokenRepository: RefreshTokenRepository) :
            this(JwtTokenProvider(tokenGenerationProperties), refreshTokenRepository)

    fun createTokens(user: StudioUserDetails): Map<String, String> = createTokens(user, null)

    fun createTokens(user: StudioUserDetails, oldRefreshToken: String?): Map<String, String> =
        createTokenPair(user, oldRefreshToken).toMap()

    /**
     * Tokens are generated first and the refresh token is stored before the pair is returned, so
     * the caller never receives a refresh token the repository was not asked to record.
     */
    internal fun createTokenPair(user: StudioUserDetails, oldRefreshToken: String? = null): JwtTokens {
        val tokens = jwtTokenProvider.generateTokens(user)
        saveRefreshToken(user, tokens.refreshToken, oldRefreshToken)
        return tokens
    }

    fun deleteUserTokens(login: String) {
        refreshTokenRepository.deleteAll(login)
    }

    private fun saveRefreshToken(user: StudioUserDetails, refreshToken: JwtTokens.JwtToken, oldRefreshToken: String?) {
        refreshTokenRepository.put(user.login, oldRefreshToken, refreshToken.value, refreshToken.expiration)
    }
}
