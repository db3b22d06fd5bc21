/*
 * Reacts to failed authentication events for username/password logins. It logs each failure with
 * line breaks stripped from the principal, counts an attempt in the shared RateLimiter, and stores
 * a login event only for bad-credential or inactive-account failures where a principal is present.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.user.out.port.CreateLoginEvent
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import io.oblevik.studio.app.user.out.port.LoginEventType
import org.springframework.context.ApplicationListener
import org.springframework.security.authentication.AccountStatusException
import org.springframework.security.authentication.BadCredentialsException
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent
import org.springframework.security.core.AuthenticationException

class StudioFailureLoginListener(
    private val createLoginEventPort: CreateLoginEventPort,
    private val rateLimiter: RateLimiter
) : ApplicationListener<AbstractAuthenticationFailureEvent> {
    companion object {
        private val logger = KotlinLogging.logger { }
    }

    /**
     * Any other authentication type is logged as an error and ignored, so it neither counts toward
     * the rate limit nor creates a login event.
     */
    override fun onApplicationEvent(event: AbstractAuthenticationFailureEvent) {
        if(event.authentication !is UsernamePasswordAuthenticationToken) {
            logger.error { "Unknown authentication object ${event.authentication.javaClass}" }
            return
        }

        val authentication = event.authentication
        val principal = authentication?.principal
        // line breaks are replaced to keep the principal from forging log entries
        val sanitizedPrincipal = principal?.toString()?.replace("\r", " ")?.replace("\n", " ")

        logger.warn { "User $sanitizedPrincipal authentication failed: ${event.exception.message}" }
        // The limiter key is the raw principal text rather than the sanitized one. A null
        // principal becomes the string "null", so all such attempts share one counter.
        rateLimiter.incrementAttempt(principal.toString())

        saveLoggingEvent(event)
    }

    private fun saveLoggingEvent(event: AbstractAuthenticationFailureEvent) {
        val authentication = event.authentication
        val username = authentication?.principal
        val exception = event.exception
        val loggedType = getFailureType(exception)
        if (shouldSaveEvent(username, loggedType)) {
            createLoginEventPort.handle(CreateLoginEvent(username.toString(), loggedType!!))
        }
    }

    /**
     * Only these two exception families are recorded. Any other failure maps to null and is not
     * saved.
     */
    private fun getFailureType(exception: AuthenticationException): LoginEventType? = when (exception) {
        is AccountStatusException -> LoginEventType.ACCOUNT_INACTIVE
        is BadCredentialsException -> LoginEventType.BAD_CREDENTIALS
        else -> null
    }

    /**
     * Both values must be present, which is what makes the non-null assertion in saveLoggingEvent
     * hold.
     */
    private fun shouldSaveEvent(
        username: Any?,
        loggedType: LoginEventType?
    ) = username != null && loggedType != null
}
