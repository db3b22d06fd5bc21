/*
 * Builds the success and failure login listeners on one CreateLoginEventPort, and gives the
 * failure listener a RateLimiter built from the LoginProperties attempt limit and cooldown.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(LoginProperties::class)
open class StudioLoginListenerConfiguration(
    private val createLoginEventPort: CreateLoginEventPort,
    private val loginProperties: LoginProperties
) {
    @Bean
    internal open fun successLoginListener(): StudioSuccessLoginListener {
        return StudioSuccessLoginListener(createLoginEventPort)
    }

    @Bean
    internal open fun failureLoginListener(): StudioFailureLoginListener {
        // Calling loginRateLimiter() through the configuration proxy returns the registered
        // singleton, so this listener counts attempts in the same limiter that other beans
        // receive.
        return StudioFailureLoginListener(createLoginEventPort, loginRateLimiter())
    }

    @Bean
    open fun loginRateLimiter(): RateLimiter {
        return RateLimiter(loginProperties.attemptsLimit, loginProperties.attemptsCooldown)
    }
}
