/*
 * Limits the shared JWT token service to Studio integration tokens, both for purging expired ones
 * and for checking whether a given token exists.
 */
package io.oblevik.studio.app.security.auth.jwt

import io.oblevik.common.security.domain.TokenType
import io.oblevik.common.security.jwt.JwtTokenService

class StudioIntegrationTokenService(
    private val jwtTokenService: JwtTokenService,
) {
    fun removeExpiredStudioTokens() {
        jwtTokenService.removeExpiredJwtTokens(TokenType.STUDIO_INTEGRATION_TOKEN)
    }

    fun doesTokenExist(token: String): Boolean =
        jwtTokenService.doesTokenExist(token, TokenType.STUDIO_INTEGRATION_TOKEN)
}
