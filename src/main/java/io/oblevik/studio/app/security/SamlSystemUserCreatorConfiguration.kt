/*
 * Registers SamlSystemUserCreator as a Spring bean, but only when SamlCondition holds. It passes
 * the creator the injected user services, the bound attribute-name properties and the roles-origin
 * setting. The roles-origin placeholder has no default, so startup fails if that property is
 * absent. @EnableConfigurationProperties binds SamlUserAttributesProperties so that it can be
 * injected here.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.SystemUserValidator
import io.oblevik.common.security.UserManagementService
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@SamlCondition
@EnableConfigurationProperties(SamlUserAttributesProperties::class)
class SamlSystemUserCreatorConfiguration(
    private val systemUserValidator: SystemUserValidator,
    private val userManagementService: UserManagementService,
    private val systemRoleManagementService: SystemRoleManagementService,
    private val samlUserAttributesProperties: SamlUserAttributesProperties,
    @Value("\${oblevik.studio.security.token.generation.authentication.saml.roles-origin}")
    val rolesOrigin: String
) {

    /**
     * The creator is built from constructor-held dependencies, so every field must resolve before
     * this bean exists.
     */
    @Bean
    internal fun samlSystemUserCreator(): SamlSystemUserCreator = SamlSystemUserCreator(
        systemUserValidator,
        userManagementService,
        systemRoleManagementService,
        samlUserAttributesProperties,
        rolesOrigin
    )
}
