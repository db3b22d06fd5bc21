/*
 * Binds settings under the oblevik.studio prefix and, when sending reset tokens is enabled,
 * requires a non-blank URL and a non-blank sender address at construction, throwing
 * IllegalArgumentException otherwise. Callers should check shouldSendResetTokens before reading
 * the URL or the sender, because both accessors throw when the value was never set.
 */
package io.oblevik.studio.app.passwordtoken

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio")
data class PasswordTokenProperties(
        private val security: Security,
        private val url: String?,
        private val mail: Mail?
) {
    init {
        if (security.password.sendResetTokens) {
            if (url.isNullOrBlank()) {
                throw IllegalArgumentException("send-reset-tokens is set to true but oblevik.studio.url property is missing or blank")
            }
            // A mail block whose from is blank is rejected just like a missing one, and passing
            // this check lets mail be smart-cast to non-null below.
            if (mail == null || mail.from.isBlank()) {
                throw IllegalArgumentException("send-reset-tokens is set to true but oblevik.studio.mail.from property is missing or blank")
            }
            logger.info { "Loaded property: \"oblevik.studio.url\" with value: $url" }
            logger.info { "Loaded property: \"oblevik.studio.mail.from\" with value: ${mail.from}" }
        }
    }

    fun shouldSendResetTokens() = security.password.sendResetTokens

    val resetPasswordMailFrom: String
        get() = mail?.from ?: throw UnsupportedOperationException("Unsupported for sendResetTokens = false")

    fun getUrl(): String = url ?: throw UnsupportedOperationException("Unsupported for sendResetTokens = false")

    data class Security(val password: Password)
    data class Password(val sendResetTokens: Boolean)
    data class Mail(val from: String)

    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
