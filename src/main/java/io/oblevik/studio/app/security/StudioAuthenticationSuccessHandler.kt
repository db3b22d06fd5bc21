/*
 * Decides what a successful login returns: users whose password was generated or has passed the
 * configured maximum age get a 403 JSON body with a reset-password token and a localized message,
 * and everyone else gets an access token in JSON and a refresh token as a Set-Cookie header.
 * onAuthenticationSuccess picks the branch, and the private helpers build each response.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDateEvent
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import io.oblevik.studio.app.security.vo.StudioUserDetails
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import tools.jackson.databind.ObjectMapper

class StudioAuthenticationSuccessHandler(
    private val accessTokenService: AccessTokenService,
    private val objectMapper: ObjectMapper,
    private val createActiveResetPasswordTokenPort: CreateActiveResetPasswordTokenPort,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val getPasswordLastChangeDatePort: GetPasswordLastChangeDatePort,
    private val passwordPolicyMaxAgeProperties: PasswordPolicyMaxAgeProperties,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory
) : AuthenticationSuccessHandler {
    companion object {
        private val logger = KotlinLogging.logger { }
        const val TOKEN = "token"
        const val MESSAGE = "message"
    }

    /**
     * The principal must be a StudioUserDetails, or the cast throws. Because of short-circuiting,
     * the password-age lookup runs only for users whose password was not generated.
     */
    override fun onAuthenticationSuccess(
        request: HttpServletRequest,
        response: HttpServletResponse,
        authentication: Authentication
    ) {
        val user = authentication.principal as StudioUserDetails
        if (passwordGenerated(user) || passwordExpired(user)) {
            createChangePasswordResponse(request, response, user)
        } else {
            createTokensResponse(response, user)
        }
    }

    /**
     * Returns false when the policy is disabled and true when no change date is recorded.
     * Otherwise the password is expired only strictly after the last change plus maxAge days. For
     * example, with maxAge 30 and a change at noon on day 0, the password expires after noon on
     * day 30.
     */
    private fun passwordExpired(user: StudioUserDetails): Boolean {
        if (!passwordPolicyMaxAgeProperties.enabled()) {
            return false
        }
        val lastPasswordChangeDate =
            getPasswordLastChangeDatePort.handle(GetPasswordLastChangeDateEvent(user.login))
                ?: return true
        // When the policy is enabled, maxAge must be set, or this throws inside the success
        // handler.
        val maxAge = passwordPolicyMaxAgeProperties.maxAge!!
        val expirationDate = lastPasswordChangeDate.plus(maxAge.toLong(), ChronoUnit.DAYS)
        val result = LocalDateTime.now().isAfter(expirationDate)
        logger.info { "User: ${user.login} password expiration unchanged duration exceeded!" }
        return result
    }

    private fun passwordGenerated(user: StudioUserDetails) = user.isPasswordGenerated()

    /**
     * The refresh token travels only in the cookie and the access token only in the body. The
     * cookie header is added before the body is written, because writing the stream can commit the
     * response.
     */
    private fun createTokensResponse(response: HttpServletResponse, user: StudioUserDetails) {
        val tokens = accessTokenService.createTokenPair(user)

        response.addHeader(
            HttpHeaders.SET_COOKIE,
            refreshTokenCookieFactory.create(tokens.refreshToken.value, tokens.refreshToken.expiration).toString()
        )
        response.contentType = MediaType.APPLICATION_JSON_VALUE
        objectMapper.writeValue(response.outputStream, tokens.toAccessTokenMap())
    }

    private fun createChangePasswordResponse(
        request: HttpServletRequest,
        response: HttpServletResponse,
        user: StudioUserDetails
    ) {
        // No access or refresh token is issued on this path, so the client can only continue
        // through the reset token.
        response.status = HttpStatus.FORBIDDEN.value()
        response.contentType = MediaType.APPLICATION_JSON_VALUE
        // The reset token is created for the user's email, so a user without one makes this throw
        // IllegalStateException.
        val email = checkNotNull(user.user.email)
        objectMapper.writeValue(response.outputStream, changePasswordPathResponse(email, request))
    }

    /**
     * The body has exactly two keys, "token" and "message", and the message follows the request's
     * locale.
     */
    private fun changePasswordPathResponse(email: String, request: HttpServletRequest) = mapOf(
        TOKEN to token(email),
        MESSAGE to localizedMessageFactory.create(MessageCode.FORCE_PASSWORD_CHANGE_MESSAGE, request.locale)
    )

    private fun token(email: String) = createActiveResetPasswordTokenPort.handle(
        CreateActiveResetPasswordTokenEvent(email)
    )
}
