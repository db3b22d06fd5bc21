/*
 * Binds the optional unique-history count for passwords. enabled() reports whether it was set, and
 * a set value is logged on construction without any range check.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.security.password.policy")
data class PasswordPolicyUniqueHistoryProperties(val uniqueHistory: Int?) {

    init {
        uniqueHistory?.apply { logger.info { "Loaded property: \"oblevik.studio.security.password.policy.unique-history\" with value: $uniqueHistory" }
        }
    }

    fun enabled() = uniqueHistory != null

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
