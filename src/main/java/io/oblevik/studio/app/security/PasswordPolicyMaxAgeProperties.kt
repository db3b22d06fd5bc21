/*
 * Binds the optional password max age from configuration. A missing value leaves the feature
 * disabled, and a present value must be at least 1 and is logged when the object is built.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.security.password.policy")
data class PasswordPolicyMaxAgeProperties(val maxAge: Int?) {

    fun enabled() = maxAge != null

    init {
        maxAge?.apply {
            require(maxAge >= 1) { "max-age cannot be less than 1" }
            logger.info { "Loaded property: \"oblevik.studio.security.password.policy.max-age\" with value: $maxAge" }
        }
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
