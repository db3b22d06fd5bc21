/*
 * Authenticates every request that is not on an unsecured path, using a Bearer JWT from the
 * Authorization header. The token is first verified with the configured algorithm. Its "type"
 * claim then picks one of the injected resolvers. The resolved user is passed through the wrapper
 * function and then stored in the Spring Security context and under the MDC "user" key before the
 * chain continues. A missing or non-Bearer header, a rejected token or an unsupported type ends
 * the request with a 401 JSON error carrying a localized message, and the rest of the chain is not
 * called.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.JWT
import com.auth0.jwt.JWTVerifier
import com.auth0.jwt.exceptions.JWTVerificationException
import com.auth0.jwt.interfaces.DecodedJWT
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.errorhandling.ErrorResponse
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.auth.jwt.AuthenticationTokenResolver
import io.oblevik.studio.app.security.auth.jwt.TokenNotValidException
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.common.util.UuidProvider
import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.slf4j.MDC
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.util.AntPathMatcher
import org.springframework.web.filter.OncePerRequestFilter
import tools.jackson.databind.ObjectMapper
import java.time.ZonedDateTime
import java.util.Locale

/**
 * Filter for authentication based on a provided authentication token is
 * appropriately routed to a concrete supported authentication token type resolver.
 */
class AuthenticationTokenDispatcherFilter(
    private val tokenVerificationProperties: TokenVerificationProperties,
    tokenResolvers: List<AuthenticationTokenResolver>,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val objectMapper: ObjectMapper,
    private val unsecuredPaths: List<String>,
    private val userBasedOnSecurityTypeWrapper: (StudioUserDetails) -> StudioUserDetails,
) : OncePerRequestFilter() {

    /**
     * Maps each resolver by the token type it supports; associateBy keeps the last one when two
     * resolvers declare the same type, so a duplicate replaces the earlier entry.
     */
    private val tokenResolvers = tokenResolvers.associateBy { it.supportedTokenType }

    /**
     * The filter is not invoked again for async dispatches.
     */
    override fun shouldNotFilterAsyncDispatch() = true

    override fun doFilterInternal(
        request: HttpServletRequest,
        response: HttpServletResponse,
        filterChain: FilterChain,
    ) {
        // The exclusion check comes before the header check, so unsecured paths work without any
        // token at all.
        if (isExcludedPath(request)) {
            log.trace { "Path: ${request.requestURI} is permitted for all - token checking skipped" }
            filterChain.doFilter(request, response)
            return
        }
        if (!doesContainAuthHeader(request)) {
            log.debug { "Authorization header missing for: ${request.requestURI}" }
            prepareInvalidTokenErrorResponse(response)
            return
        }
        val header = request.getHeader(HttpHeaders.AUTHORIZATION)
        // This substring relies on doesContainAuthHeader having confirmed the prefix; for example,
        // "Bearer abc" yields "abc".
        val token = header.substring(BEARER_PREFIX.length)
        try {
            val decodedJWT = decodedJWT(token)
            val tokenResolver = chooseResolver(decodedJWT)
            val user = tokenResolver.resolve(request, decodedJWT)
            val userBasedOnSecurityType = userBasedOnSecurityTypeWrapper(user)
            log.debug { "Authenticated user: $userBasedOnSecurityType" }
            setSecurityContext(userBasedOnSecurityType)
            // Adding the username to the MDC lets log lines written further down the chain carry
            // it; the finally block removes it so the worker thread does not keep it for the next
            // request.
            MDC.put("user", userBasedOnSecurityType.username)
            filterChain.doFilter(request, response)
        } catch (e: TokenNotValidException) {
            log.warn { "Token validation failed: ${e.message}" }
            prepareInvalidTokenErrorResponse(response)
            return
        } catch (e: JWTVerificationException) {
            log.warn { "JWT verification failed: ${e.message}" }
            prepareInvalidTokenErrorResponse(response)
            return
        } catch (e: Exception) {
            log.error(e) { "Unexpected error during authentication: ${e.message}" }
            throw e
        } finally {
            MDC.remove("user")
        }
    }

    private fun isExcludedPath(request: HttpServletRequest): Boolean =
        unsecuredPaths.any {
            AntPathMatcher().match(it, request.servletPath)
        }

    /**
     * A token without a "type" claim is rejected as invalid. A type that parses but has no
     * registered resolver is also rejected, and both cases lead to the 401 response.
     */
    private fun chooseResolver(decodedJWT: DecodedJWT): AuthenticationTokenResolver {
        val tokenTypeName = (decodedJWT.claims[CLAIM_TYPE] ?: throw TokenNotValidException("Missing token type")).asString()!!
        val tokenType = AuthenticationTokenResolver.SupportedTokenType.valueOf(tokenTypeName)
        log.debug { "Found token type: $tokenType in authorization header" }
        return tokenResolvers[tokenType] ?: throw TokenNotValidException("Token type not supported $tokenType")
    }

    /**
     * The verifier is rebuilt on every call from the configured algorithm. verify checks the
     * signature and the standard time claims and throws JWTVerificationException when they fail.
     */
    private fun decodedJWT(token: String): DecodedJWT {
        val jwtVerifier: JWTVerifier = JWT.require(tokenVerificationProperties.getAlgorithm()).build()

        return jwtVerifier.verify(token)
    }

    /**
     * A missing header gives false. The prefix check is case-sensitive, so a header such as
     * "bearer x" counts as missing.
     */
    private fun doesContainAuthHeader(request: HttpServletRequest) =
        request.getHeader(HttpHeaders.AUTHORIZATION)?.startsWith(BEARER_PREFIX) ?: false

    /**
     * The three-argument constructor creates an already-authenticated token; the credentials are
     * left empty because the JWT has already been verified.
     */
    private fun setSecurityContext(user: StudioUserDetails) {
        val authentication = UsernamePasswordAuthenticationToken(user, "", user.authorities)
        SecurityContextHolder.getContext().authentication = authentication
    }

    /**
     * Writes the error directly to the response with a 401 status and a JSON content type, using
     * the response's locale for the message.
     */
    private fun prepareInvalidTokenErrorResponse(response: HttpServletResponse) {
        response.status = HttpStatus.UNAUTHORIZED.value()
        response.contentType = MediaType.APPLICATION_JSON_VALUE
        objectMapper.writeValue(response.outputStream, prepareInvalidTokenError(response.locale))
    }

    /**
     * Each error body gets a fresh id from UuidProvider and the current time, with the single
     * INVALID_ACCESS_TOKEN error.
     */
    private fun prepareInvalidTokenError(locale: Locale): ErrorResponse.ClientErrorResponse =
        ErrorResponse.ClientErrorResponse(
            UuidProvider.get(),
            ZonedDateTime.now(),
            listOf(
                ErrorResponse.Error(
                    MessageCode.INVALID_ACCESS_TOKEN,
                    localizedMessageFactory.create(MessageCode.INVALID_ACCESS_TOKEN, locale),
                ),
            ),
        )

    companion object {
        private val log = KotlinLogging.logger {}
        // The trailing space is part of the prefix, so its length of 7 is exactly where the token
        // starts.
        const val BEARER_PREFIX = "Bearer "
        private const val CLAIM_TYPE = "type"
    }
}
