package io.oblevik.studio.app.security

import com.auth0.jwt.algorithms.Algorithm

/**
 * Matched case-sensitively against the configured algorithm name.
 */
private const val HMAC256_ALGORITHM = "HMAC256"

/**
 * Resolves an [Algorithm] from its name and the secret key associated with the algorithm.
 *
 * @property algorithm Signing algorithm used to generate the AuthJwt token.
 * @property secretKey Secret key assigned to the algorithm.
 * @constructor Creates algorithm resolver.
 */
class TokenAlgorithmResolver(private val algorithm: String, private val secretKey: String) {

    /**
     * Creates an [Algorithm] by locating it by name. If the specified algorithm name is not recognized,
     * applies HMAC256 as the default algorithm.
     *
     * @return Returns the required [Algorithm] with the desired name and assigned secret key to calculate
     * the signature for the AuthJwt token.
     */
    fun resolve(): Algorithm = when (algorithm) {
        // Both branches return HMAC256, so any name, even an unknown or misspelled one, signs with
        // the secret key via HMAC256.
        HMAC256_ALGORITHM -> Algorithm.HMAC256(secretKey)
        else -> Algorithm.HMAC256(secretKey)
    }
}
