/*
 * Registers a security filter chain that lets every request through without authentication when
 * running tests that do not ask for secured mode. CSRF protection is switched off, and CORS keeps
 * Spring's default setup. The order value from FilterPrecedence sets where this chain sits among
 * the other security configurations.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FilterPrecedence
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.core.annotation.Order
import org.springframework.security.config.Customizer
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.web.SecurityFilterChain

/**
 * Active only when the test profile is on and test-secured is off.
 */
@Profile("test & !test-secured")
@Configuration
@Order(FilterPrecedence.TEST_SECURITY_CONFIGURATION)
class TestSecurityConfiguration {

    private val logger = KotlinLogging.logger {}

    @Bean
    fun filterChain(http: HttpSecurity): SecurityFilterChain {
        logger.info { "Security configuration: DISABLED - TEST MODE" }

        return http
            .csrf { it.disable() }
            .cors(Customizer.withDefaults())
            .authorizeHttpRequests { authorize ->
                authorize.anyRequest().permitAll()
            }
            .build()
    }
}
