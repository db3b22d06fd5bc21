/*
 * Holds the token-generation settings bound from configuration and builds the JWT signing
 * Algorithm from the configured name and secret when it is asked for.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.algorithms.Algorithm
import io.oblevik.studio.app.common.PropertyDuration
import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Bound from oblevik.studio.security.token.generation. secretKey and algorithm are private and
 * reachable only through getAlgorithm.
 */
@ConfigurationProperties(prefix = "oblevik.studio.security.token.generation")
data class TokenGenerationProperties(
    val enabled: Boolean,
    private val secretKey: String,
    private val algorithm: String,
    val accessTokenLifetime: PropertyDuration,
    val refreshTokenLifetime: PropertyDuration,
    val persistRefreshToken: Boolean
) {

    /**
     * Builds a new resolver and Algorithm on every call, and the resolver returns HMAC256 with the
     * secret whatever algorithm name is configured.
     */
    fun getAlgorithm(): Algorithm = TokenAlgorithmResolver(algorithm, secretKey).resolve()
}
