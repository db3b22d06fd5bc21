/*
 * Builds the AuthorizationFacade bean from the authorization service and the ports for work
 * session owners, element profiles, domain configuration elements and trees, decision tables,
 * functions and flows.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The constructor-injected properties exist only to be passed to the factory method;
 * Suppress("unused") silences warnings about properties read nowhere else.
 */
@Configuration
@Suppress("unused")
class AuthorizationFacadeConfiguration(
    val authorizationService: AuthorizationService,
    val getWorkSessionOwnerPort: GetWorkSessionOwnerPort,
    val getProfilesOfWorkSessionElementsPort: GetProfilesOfWorkSessionElementsPort,
    val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    val getDomainConfigurationTreePort: GetDomainConfigurationTreePort,
    val getDecisionTablesPort: GetDecisionTablesPort,
    val getFunctionsPort: GetFunctionsPort,
    val getFlowsPort: GetFlowsDescriptorsPort,
) {
    /**
     * This is a full Configuration class with proxied bean methods, so calling this method again
     * returns the same singleton facade. Internal visibility keeps the method inside the module.
     */
    @Bean
    internal fun authorizationFacade() = AuthorizationFacade(
        authorizationService = authorizationService,
        getWorkSessionOwnerPort = getWorkSessionOwnerPort,
        getProfilesOfWorkSessionElementsPort = getProfilesOfWorkSessionElementsPort,
        getDomainConfigurationElementPort = getDomainConfigurationElementPort,
        getDomainConfigurationTreePort = getDomainConfigurationTreePort,
        getDecisionTablesPort = getDecisionTablesPort,
        getFunctionsPort = getFunctionsPort,
        getFlowsPort = getFlowsPort,
    )
}
