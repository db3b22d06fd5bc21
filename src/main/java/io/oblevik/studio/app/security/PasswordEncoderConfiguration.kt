/*
 * Exposes a delegating PasswordEncoder bean that checks each stored hash with the encoder named by
 * its prefix and encodes new passwords with the factory default.
 */
package io.oblevik.studio.app.security

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.crypto.factory.PasswordEncoderFactories
import org.springframework.security.crypto.password.PasswordEncoder

/**
 * Stored password hashes name their algorithm in a {id} prefix; new ones are bcrypt.
 */
@Configuration
class PasswordEncoderConfiguration {
    @Bean
    fun passwordEncoder(): PasswordEncoder = PasswordEncoderFactories.createDelegatingPasswordEncoder()
}
