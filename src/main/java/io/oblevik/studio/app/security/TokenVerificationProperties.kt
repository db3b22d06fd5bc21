/*
 * Binds the token verification settings from configuration and turns the stored algorithm name and
 * secret key into an Algorithm through TokenAlgorithmResolver.
 */
package io.oblevik.studio.app.security

import com.auth0.jwt.algorithms.Algorithm
import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.security.token.verification")
data class TokenVerificationProperties(
    private val secretKey: String,
    private val algorithm: String,
    private val studioTokenSecuredPaths: List<String>
) {
    init {
        // Binding constructs this object, so an empty secured-path list stops startup with this
        // message.
        require(studioTokenSecuredPaths.isNotEmpty()) {
            """Property "oblevik.studio.security.token.verification.studio-token-secured-paths" cannot be empty"""
        }
    }

    fun getAlgorithm(): Algorithm {
        return TokenAlgorithmResolver(algorithm, secretKey).resolve()
    }

    fun getStudioTokenSecuredPaths(): List<String> {
        return studioTokenSecuredPaths
    }
}
