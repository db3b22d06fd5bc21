/*
 * Handles login requests by reading the JSON body into UserLoginRequest, refusing users whom the
 * rate limiter reports as over their attempt limit, and passing the username and password to the
 * authentication manager. The parent filter decides which requests reach attemptAuthentication and
 * hands the outcome to the configured success and failure handlers.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.vo.UserLoginRequest
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter
import tools.jackson.databind.ObjectMapper

class UsernamePasswordAccessTokenProviderFilter(
    authenticationManager: AuthenticationManager,
    private val objectMapper: ObjectMapper,
    private val rateLimiter: RateLimiter
) : UsernamePasswordAuthenticationFilter(authenticationManager) {

    override fun attemptAuthentication(request: HttpServletRequest, response: HttpServletResponse): Authentication {
        val loginRequest = objectMapper.readValue(request.inputStream, UserLoginRequest::class.java)
        // The limit is checked before authenticate, so a blocked username never has its password
        // compared.
        checkRateLimit(loginRequest)
        return authenticationManager.authenticate(
      UsernamePasswordAuthenticationToken(loginRequest.username, loginRequest.password)
    )
    }

    private fun checkRateLimit(loginRequest: UserLoginRequest) {
        val username = loginRequest.username
        username.takeIf { rateLimiter.reachedAttemptsLimit(it) }
      ?.let { throw LoginAttemptsLimitExceededException(loginRequest.username) }
    }
}
