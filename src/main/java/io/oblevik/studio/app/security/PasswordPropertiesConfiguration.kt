/*
 * Registers the unique-history and max-age password policy property classes so that Spring binds
 * them as beans.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(PasswordPolicyUniqueHistoryProperties::class, PasswordPolicyMaxAgeProperties::class)
class PasswordPropertiesConfiguration
