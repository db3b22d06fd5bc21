package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Bound from oblevik.security.jwt; secretKey maps to secret-key.
 */
@ConfigurationProperties("oblevik.security.jwt")
data class OblevikSecurityJwtProperties(val secretKey: String)
