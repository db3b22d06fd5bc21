/*
 * Registers one stateless SecurityProvider that serves all callers.
 */
package io.oblevik.studio.app.security

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SecurityProviderConfiguration {

    @Bean
    internal fun securityProvider() = SecurityProvider()
}
