/*
 * Exposes a POST /login endpoint only under the prod or test-secured profile, and only when the
 * companion condition accepts the configured token-generation settings. The handler itself just
 * logs the username through RequestLogger and returns nothing. LogoutController reuses the same
 * condition, so both endpoints are registered or left out together.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.security.vo.UserLoginRequest
import org.springframework.context.annotation.Condition
import org.springframework.context.annotation.ConditionContext
import org.springframework.context.annotation.Conditional
import org.springframework.context.annotation.Profile
import org.springframework.core.type.AnnotatedTypeMetadata
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
@Profile("prod", "test-secured")
@Conditional(LoginController.LoginControllerCondition::class)
class LoginController : LoginRestApi {

    companion object LoginControllerCondition : Condition {

        private val logger = KotlinLogging.logger {}

        /**
         * Spring calls this while deciding whether to register the controller. Both properties
         * must be present, since getRequiredProperty throws if either is missing.
         */
        override fun matches(context: ConditionContext, metadata: AnnotatedTypeMetadata): Boolean {
            val securityType = context.environment.getRequiredProperty(
                "oblevik.studio.security.token.generation.authentication.type"
            )
            val supportedSecurityTypes = listOf(
                TokenGenerationAuthenticationType.USERNAME_AND_PASSWORD.value,
                TokenGenerationAuthenticationType.ACTIVE_DIRECTORY.value
            )
            // Only the property value is lowercased, so an upper-case setting matches only when
            // the listed enum value is itself lower case. Any other type leaves the controller
            // unregistered.
            val isSupported = supportedSecurityTypes.contains(securityType.lowercase())
            val isTokenGenerationEnabled = context.environment.getRequiredProperty(
                "oblevik.studio.security.token.generation.enabled",
                Boolean::class.java
            )

            // Both checks must hold; a supported type with token generation disabled still leaves
            // the controller unregistered.
            return isSupported && isTokenGenerationEnabled
        }
    }

    @PostMapping(value = ["/login"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun login(@RequestBody userLoginRequest: UserLoginRequest) {
        RequestLogger.logRequest(logger, "Login ${userLoginRequest.username}")
    }
}
