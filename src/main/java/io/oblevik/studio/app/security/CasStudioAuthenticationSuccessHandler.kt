/*
 * After a successful CAS login, this handler issues a token pair for the authenticated user, sends
 * the refresh token back as a cookie and redirects the browser to the configured token
 * destination.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.vo.StudioUserDetails
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.AuthenticationSuccessHandler

class CasStudioAuthenticationSuccessHandler(
    private val accessTokenService: AccessTokenService,
    private val casProperties: CasProperties,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory
) : AuthenticationSuccessHandler {

    override fun onAuthenticationSuccess(
        request: HttpServletRequest,
        response: HttpServletResponse,
        authentication: Authentication
    ) {
        // The cast throws ClassCastException unless the authentication put a StudioUserDetails in
        // the principal.
        val user = authentication.principal as StudioUserDetails
        val tokens = accessTokenService.createTokenPair(user)
        // Only the refresh token goes out here, as a raw Set-Cookie header built from its value
        // and expiration; the access token from the pair is not written to this response.
        response.addHeader(
            "Set-Cookie",
            refreshTokenCookieFactory.create(
                tokens.refreshToken.value,
                tokens.refreshToken.expiration
            ).toString()
        )
        // The fixed path "/login/token" is appended to the configured URL by plain string
        // concatenation.
        response.sendRedirect(casProperties.tokenDestinationUrl + "/login/token")
    }
}
