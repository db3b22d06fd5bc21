/*
 * Serves POST /token/refresh and exchanges a refresh token cookie for a new token pair. The token
 * is first verified as a JWT, then looked up in the repository for its subject, and only after
 * that is the user loaded and a new pair issued. Every failure goes through invalidTokenResponse.
 * The controller exists only under the prod or test-secured profile with token generation enabled.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.JWT
import com.auth0.jwt.exceptions.JWTVerificationException
import com.auth0.jwt.interfaces.DecodedJWT
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.context.annotation.Profile
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.CookieValue
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@Tag(name = "Security")
@Profile("prod", "test-secured")
@ConditionalOnProperty(name = ["oblevik.studio.security.token.generation.enabled"], havingValue = "true")
class RefreshTokenController(
        private val getUserInfoPort: GetStudioUserDetailsPort,
        private val tokenVerificationProperties: TokenVerificationProperties,
        private val accessTokenService: AccessTokenService,
        private val refreshTokenRepository: RefreshTokenRepository,
        private val refreshTokenCookieFactory: RefreshTokenCookieFactory) {

    companion object {
        private val logger = KotlinLogging.logger {}
    }

    @PostMapping("/token/refresh", produces = ["application/json"])
    fun refreshToken(@CookieValue(name = "refreshToken", required = false) refreshToken: String?): ResponseEntity<Map<String, String>> {
        RequestLogger.logRequest(logger)
        // A missing cookie arrives as null, and both null and empty values answer 401.
        if (refreshToken.isNullOrEmpty()) {
            return invalidTokenResponse("Refresh token is empty")
        }
        val jwt: DecodedJWT
        jwt = try {
            // Checks the signature and standard time claims with the configured algorithm. Any
            // JWTVerificationException becomes a 401.
            JWT.require(tokenVerificationProperties.getAlgorithm()).build().verify(refreshToken)
        } catch (e: JWTVerificationException) {
            return invalidTokenResponse("Refresh token verification failed: ${e.message}")
        }
        // A correctly signed token must also still be stored for its subject, so a token removed
        // from the repository cannot be reused.
        if (!refreshTokenRepository.exists(jwt.subject, refreshToken)) {
            return invalidTokenResponse("Invalid refresh token for user ${jwt.subject}")
        }
        // The cast throws ClassCastException if the port returns another type.
        val user = getUserInfoPort.loadUserByUsername(jwt.subject) as StudioUserDetails
        val tokens = accessTokenService.createTokenPair(user, refreshToken)
        // The new refresh token goes back only as a cookie, and the body carries the access token
        // map.
        return ResponseEntity.ok()
                .header(org.springframework.http.HttpHeaders.SET_COOKIE,
                        refreshTokenCookieFactory.create(tokens.refreshToken.value, tokens.refreshToken.expiration).toString())
                .body(tokens.toAccessTokenMap())
    }

    /**
     * Each rejection logs the reason, clears the refresh cookie and returns the reason under
     * "message" with status 401.
     */
    private fun invalidTokenResponse(message: String): ResponseEntity<Map<String, String>> {
        logger.info { "Invalid refresh token: $message" }
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED)
                .header(org.springframework.http.HttpHeaders.SET_COOKIE, refreshTokenCookieFactory.clear().toString())
                .body(hashMapOf("message" to message))
    }
}
