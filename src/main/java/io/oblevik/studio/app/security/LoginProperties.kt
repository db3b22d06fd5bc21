package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Bound from oblevik.studio.security.login (attempts-limit, attempts-cooldown).
 */
@ConfigurationProperties(prefix = "oblevik.studio.security.login")
data class LoginProperties(val attemptsLimit: Int, val attemptsCooldown: Int)
