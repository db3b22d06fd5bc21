/*
 * Builds the HttpOnly, SameSite=Strict refresh token cookie, with its path set to the context path
 * plus /token. For example, a context path of /app/ gives /app/token. create sets the max age to
 * the time left until expiry, and clear sends an empty value with zero age.
 */
package io.oblevik.studio.app.security.auth.jwt

import jakarta.servlet.ServletContext

import java.time.Duration
import java.time.Instant

import org.springframework.http.ResponseCookie

/**
 * Builds cookie stores refresh token.
 */
class RefreshTokenCookieFactory(
    private val servletContext: ServletContext,
    private val secure: Boolean
) {
    companion object {
        const val REFRESH_TOKEN_COOKIE_NAME = "refreshToken"
        private const val TOKEN_PATH_SUFFIX = "/token"
    }

    fun create(token: String, expiration: Instant): ResponseCookie {
        // An expiry already in the past gives a negative duration, which is clamped to zero so the
        // cookie expires at once.
        val maxAge = Duration.between(Instant.now(), expiration).coerceAtLeast(Duration.ZERO)
        return baseBuilder(token)
            .maxAge(maxAge)
            .build()
    }

    fun clear(): ResponseCookie = baseBuilder("")
        .maxAge(0)
        .build()

    private fun baseBuilder(value: String): ResponseCookie.ResponseCookieBuilder {
        return ResponseCookie.from(REFRESH_TOKEN_COOKIE_NAME, value)
            .httpOnly(true)
            .secure(secure)
            .sameSite("Strict")
            .path(path())
    }

    private fun path(): String {
        val contextPath = servletContext.contextPath
        val normalizedContextPath = contextPath.trimEnd('/')
        return "$normalizedContextPath$TOKEN_PATH_SUFFIX"
    }
}
