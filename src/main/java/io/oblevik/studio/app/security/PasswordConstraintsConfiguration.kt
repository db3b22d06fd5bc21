/*
 * Enables binding of PasswordConstraintsProperties and exposes a PasswordConstraintsChecker bean
 * built from those properties, so the checker can be injected into other components.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(PasswordConstraintsProperties::class)
class PasswordConstraintsConfiguration(private val passwordConstraintsProperties: PasswordConstraintsProperties) {

    @Bean
    fun passwordConstraintsChecker() = PasswordConstraintsChecker(passwordConstraintsProperties)
}
