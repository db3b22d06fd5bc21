/*
 * Stops application startup when the token-verification algorithm or secret key is blank. As a
 * component it is constructed with the context, and a failing require aborts the context with a
 * message naming the property.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.SecurityConstants.OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_ALGORITHM_PROPERTY
import io.oblevik.studio.app.security.SecurityConstants.OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_SECRET_KEY_PROPERTY
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component

@Component
class SecretKeyChecker(
    @Value("\${$OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_ALGORITHM_PROPERTY}")
    private val algorithm: String,
    @Value("\${$OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_SECRET_KEY_PROPERTY}")
    private val secretKey: String,
) {

    init {
        require(algorithm.isNotBlank()) { "Property: \"$OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_ALGORITHM_PROPERTY\" must be set!" }
        require(secretKey.isNotBlank()) { "Property: \"$OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_SECRET_KEY_PROPERTY\" must be set!" }
    }
}
