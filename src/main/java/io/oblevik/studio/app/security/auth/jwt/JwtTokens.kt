/*
 * Holds an access and refresh token pair with their expiry instants and turns them into response
 * maps keyed accessToken and refreshToken. toAccessTokenMap leaves out the refresh token, and
 * neither map includes the expirations.
 */
package io.oblevik.studio.app.security.auth.jwt

import java.time.Instant

data class JwtTokens(val accessToken: JwtToken, val refreshToken: JwtToken) {
    data class JwtToken(val value: String, val expiration: Instant)

    fun toMap(): Map<String, String> =
        mapOf(
            ACCESS_TOKEN_RESPONSE_KEY to accessToken.value,
            REFRESH_TOKEN_RESPONSE_KEY to refreshToken.value
        )

    fun toAccessTokenMap(): Map<String, String> =
        mapOf(
            ACCESS_TOKEN_RESPONSE_KEY to accessToken.value
        )

    companion object {
        const val ACCESS_TOKEN_RESPONSE_KEY = "accessToken"
        const val REFRESH_TOKEN_RESPONSE_KEY = "refreshToken"
    }
}
