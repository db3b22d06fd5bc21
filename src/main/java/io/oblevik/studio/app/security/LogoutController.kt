/*
 * Handles POST /logout. It verifies the bearer token from the Authorization header, asks the token
 * barrier cache to invalidate tokens for that token's subject, and replies with a Set-Cookie
 * header that clears the refresh-token cookie. It uses the same profiles and condition as
 * LoginController.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.JWT
import com.auth0.jwt.interfaces.DecodedJWT
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.context.annotation.Conditional
import org.springframework.context.annotation.Profile
import org.springframework.http.HttpHeaders
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@Profile("prod", "test-secured")
@Conditional(LoginController.LoginControllerCondition::class)
class LogoutController(
    private val tokenVerificationProperties: TokenVerificationProperties,
    private val tokenBarrierCache: TokenBarrierCache,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory,
) : LogoutRestApi {

    private val logger = KotlinLogging.logger {}

    @PostMapping(value = ["/logout"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun logout(request: HttpServletRequest, response: HttpServletResponse) {
        val jwt = request.decodedJWT()

        // Invalidation is keyed by the subject claim alone, not by the particular token presented.
        tokenBarrierCache.invalidateAllTokens(jwt.subject)
        logger.info { "User ${jwt.subject} logged out" }

        response.addHeader(HttpHeaders.SET_COOKIE, refreshTokenCookieFactory.clear().toString())
    }

    private fun HttpServletRequest.decodedJWT(): DecodedJWT {
        val authorizationHeader = getHeader(HttpHeaders.AUTHORIZATION)
        // Expects a header that starts with "Bearer "; the first seven characters are dropped
        // without being checked.
        val token = authorizationHeader.substring("Bearer ".length)

        // verify throws when the signature or claims checks fail, so the cache and cookie steps
        // only run for a verified token.
        return JWT.require(tokenVerificationProperties.getAlgorithm()).build().verify(token)
    }
}
