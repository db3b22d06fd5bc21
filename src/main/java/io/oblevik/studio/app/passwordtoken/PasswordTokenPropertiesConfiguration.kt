/*
 * Registers PasswordTokenProperties and OblevikSecurityJwtProperties for configuration-property
 * binding so both can be injected; the class itself declares no members.
 */
package io.oblevik.studio.app.passwordtoken

import io.oblevik.studio.app.security.OblevikSecurityJwtProperties
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(PasswordTokenProperties::class, OblevikSecurityJwtProperties::class)
class PasswordTokenPropertiesConfiguration
