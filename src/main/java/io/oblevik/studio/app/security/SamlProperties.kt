/*
 * Groups the SAML settings that Spring Boot binds from configuration keys under the prefix below
 * into one immutable object. The key store settings are bound as a nested group.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(
    prefix = "oblevik.studio.security.token.generation.authentication.saml"
)
@SamlCondition
data class SamlProperties(
    val baseUrl: String,
    val entityId: String,
    val idpMetadataFilePath: String,
    val responseSkew: Long,
    val keyStore: KeyStore,
    val rolesOrigin: String,
    val inactiveIntervalInSeconds: Int,
    val spMetadataEndpoint: String,
    val forceAuthn: Boolean,
    val assertionConsumerServiceEndpoint: String,
    val singleLogoutServiceEndpoint: String,
    val tokenDestinationUrl: String
) {
    /**
     * Bound from the keyStore sub-group of the same prefix, it keeps the store password apart from
     * the password of the key named by alias.
     */
    data class KeyStore(
        val path: String,
        val pass: String,
        val alias: String,
        val keyPass: String,
    )
}
