/*
 * Serves a POST "reset-password" endpoint that creates a password reset token for an email. Spring
 * registers the controller only when the condition object below matches. A request is logged, then
 * checked against the shared per-email rate limiter. If the limit is reached, the request fails
 * with ResetPasswordAttemptsLimitExceededException. Otherwise an attempt is recorded and a
 * SavePasswordTokenCommand goes to the facade, whose status becomes the response.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.passwordtoken.dto.SavePasswordTokenCommand
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import io.oblevik.studio.app.security.RateLimiter
import io.oblevik.studio.app.security.TokenGenerationAuthenticationType
import org.springframework.context.annotation.Condition
import org.springframework.context.annotation.ConditionContext
import org.springframework.context.annotation.Conditional
import org.springframework.core.type.AnnotatedTypeMetadata
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@Conditional(PasswordTokenController.PasswordTokenControllerCondition::class)
@RestController
class PasswordTokenController(
    private val passwordTokenFacade: PasswordTokenFacade,
    private val resetPasswordRateLimiter: RateLimiter,
) : PasswordTokenDocumentation {
    private val logger = KotlinLogging.logger {}

    @PostMapping("reset-password")
    override fun savePasswordToken(@RequestBody request: SavePasswordTokenRequest): SavePasswordTokenResponse {
        val email = request.email
        RequestLogger.logRequest(logger, "email=$email")

        // The check runs before the increment, so a rejected request does not count as another
        // attempt.
        checkRequestsLimit(email)
        // The attempt is counted before the facade runs, so a save that fails still uses one up.
        resetPasswordRateLimiter.incrementAttempt(email)
        val command = SavePasswordTokenCommand(email)
        val status = passwordTokenFacade.savePasswordToken(command).status
        return SavePasswordTokenResponse(status)
    }

    private fun checkRequestsLimit(email: String) {
        if (resetPasswordRateLimiter.reachedAttemptsLimit(email)) {
            throw ResetPasswordAttemptsLimitExceededException(email)
        }
    }

    /**
     * All three properties must hold. The lowercased authentication type must equal
     * USERNAME_AND_PASSWORD's value, and generation must be enabled. send-reset-tokens must be
     * true, and it counts as false when absent. The && operators short-circuit, so a type mismatch
     * stops before the enabled property is read.
     */
    companion object PasswordTokenControllerCondition : Condition {
        override fun matches(context: ConditionContext, metadata: AnnotatedTypeMetadata): Boolean {
            return (
                context.environment
                    .getRequiredProperty("oblevik.studio.security.token.generation.authentication.type")
                    .lowercase() == TokenGenerationAuthenticationType.USERNAME_AND_PASSWORD.value
            ) && (context.environment.getRequiredProperty("oblevik.studio.security.token.generation.enabled", Boolean::class.java))
                && context.environment.getProperty("oblevik.studio.security.password.send-reset-tokens", Boolean::class.java, false)
        }
    }
}
