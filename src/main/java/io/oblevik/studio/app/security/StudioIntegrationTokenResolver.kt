/*
 * Turns a decoded integration JWT into StudioUserDetails for requests on configured paths. resolve
 * first checks the servlet path against the allowed patterns, then asks
 * StudioIntegrationTokenService whether the raw token is stored, and only then builds the user
 * from the login, status and authorities claims. Any failed step throws TokenNotValidException.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.interfaces.Claim
import com.auth0.jwt.interfaces.DecodedJWT
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.security.auth.jwt.AuthenticationTokenResolver
import io.oblevik.studio.app.security.auth.jwt.AuthenticationTokenResolver.SupportedTokenType
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import io.oblevik.studio.app.security.auth.jwt.TokenNotValidException
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.StudioUserDetails.Status
import io.oblevik.studio.app.security.vo.SystemUserPreferences
import jakarta.servlet.http.HttpServletRequest
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.util.AntPathMatcher

class StudioIntegrationTokenResolver(
    private val studioIntegrationTokenService: StudioIntegrationTokenService,
    private val tokenVerificationProperties: TokenVerificationProperties
) : AuthenticationTokenResolver {
    companion object {
        private val logger = KotlinLogging.logger { }

        private const val CLAIM_USER_LOGIN = "userLogin"
        private const val CLAIM_STATUS = "status"
        private const val CLAIM_AUTHORITIES = "authorities"
    }

    override val supportedTokenType: SupportedTokenType
        get() = SupportedTokenType.STUDIO_INTEGRATION_TOKEN

    /**
     * The path check runs before the database lookup, so tokens used on other paths are rejected
     * without querying storage.
     */
    override fun resolve(request: HttpServletRequest, decodedJWT: DecodedJWT): StudioUserDetails {
        if(isSecuredPath(request)) {
            logger.trace { "Path: ${request.requestURI} is secured by Studio integration token - processing token" }
            with(decodedJWT) {
                val token = decodedJWT.token
                if(!studioIntegrationTokenService.doesTokenExist(token)) {
                    throw TokenNotValidException("Studio integration token does not exist in database")
                }
                return loadUser(claims)
            }
        }
        else {
            throw TokenNotValidException("Studio integration token can't be used to authenticate path ${request.requestURI}")
        }
    }

    /**
     * Matches the servlet path, not the full request URI, against each Ant-style pattern. An empty
     * pattern list makes every path unsecured, so every integration token would be rejected.
     */
    fun isSecuredPath(request: HttpServletRequest): Boolean {
        return tokenVerificationProperties.getStudioTokenSecuredPaths()
            .any { pathPattern -> AntPathMatcher().match(pathPattern, request.servletPath) }
    }

    /**
     * All three claims are required. A status that is not a Status constant name makes valueOf
     * throw IllegalArgumentException. The password is left empty and the preferences map is empty.
     */
    fun loadUser(claims: Map<String, Claim>): StudioUserDetails {
        val login = getClaimOrThrow(CLAIM_USER_LOGIN, claims)
        val status = getClaimOrThrow(CLAIM_STATUS, claims)
        val authorities = getClaimOrThrow(CLAIM_AUTHORITIES, claims)

        return StudioUserDetails(
            login,
            "",
            Status.valueOf(status),
            mapAuthorities(authorities),
            SystemUserPreferences(mapOf())
        )
    }

    /**
     * A missing claim, a claim that is not a string, or a blank string all produce the same
     * exception.
     */
    private fun getClaimOrThrow(name: String, claims: Map<String, Claim>): String {
        val value = claims[name]?.asString()
        if(value == null || value.isBlank()) {
            throw TokenNotValidException("Cannot parse required values from Studio integration token")
        }
        return value
    }

    /**
     * Splits on commas without trimming, so "ROLE_A,ROLE_B" gives two authorities, while "ROLE_A,
     * ROLE_B" gives a second authority with a leading space.
     */
    private fun mapAuthorities(authorities: String) =
        authorities.split(",").map { SimpleGrantedAuthority(it) }
}
