/*
 * Answers a failed authentication by setting only a status code and writing no body. It sends 429
 * when the login-attempt limit is exceeded and 401 otherwise.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.http.HttpStatus
import org.springframework.security.core.AuthenticationException
import org.springframework.security.web.authentication.AuthenticationFailureHandler

class StudioAuthenticationFailureHandler : AuthenticationFailureHandler {

    override fun onAuthenticationFailure(
        request: HttpServletRequest,
        response: HttpServletResponse,
        exception: AuthenticationException
    ) {
        // Only the exception message is logged, at warn level.
        logger.warn { "Authentication failure: ${exception.message}" }
        // This is an is-check, so subclasses of LoginAttemptsLimitExceededException also get 429.
        if (exception is LoginAttemptsLimitExceededException) {
            response.status = HttpStatus.TOO_MANY_REQUESTS.value()
        } else {
            response.status = HttpStatus.UNAUTHORIZED.value()
        }
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
