/*
 * Binds optional SAML attribute-name overrides from configuration. A null field makes
 * SamlSystemUserCreator use its own default name.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

@SamlCondition
@ConfigurationProperties(prefix = "oblevik.studio.security.token.generation.authentication.saml.attributes")
class SamlUserAttributesProperties(
    val firstname: String?,
    val lastname: String?,
    val mail: String?,
    val roles: String?
)
