/*
 * Builds the SecurityFacade bean from two use cases. One use case gets the authorization facade
 * and the security provider. The other gets the domain-configuration-collection details port and
 * the same authorization facade.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.security.usecase.DefaultSecurityFacade
import io.oblevik.studio.app.security.usecase.GetAccessInfoUseCase
import io.oblevik.studio.app.security.usecase.GetDomainConfigurationCollectionAccessInfoUseCase
import io.oblevik.studio.app.security.usecase.SecurityFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SecurityAppConfiguration(
    private val authorizationFacade: AuthorizationFacade,
    private val securityProvider: SecurityProvider,
    private val getDomainConfigurationCollectionDetailsPort: GetDomainConfigurationCollectionDetailsPort
) {

    @Bean
    internal fun securityFacade(): SecurityFacade = DefaultSecurityFacade(getAccessInfoUseCase(), getDomainConfigurationCollectionAccessInfoUseCase())

    private fun getAccessInfoUseCase() = GetAccessInfoUseCase(authorizationFacade, securityProvider)

    private fun getDomainConfigurationCollectionAccessInfoUseCase() = GetDomainConfigurationCollectionAccessInfoUseCase(getDomainConfigurationCollectionDetailsPort, authorizationFacade)
}
