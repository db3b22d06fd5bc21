/*
 * Wires the grant module for Spring: the facade bean is built from the grants port and the
 * authorization facade, and its use case is created inline rather than registered as a bean.
 */
package io.oblevik.studio.app.grant

import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.app.grant.usecase.GetAllGrantsUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class GrantAppConfiguration(
    private val getAllGrantsPort: GetAllGrantsPort,
    private val authorizationFacade: AuthorizationFacade,
) {

    @Bean
    internal fun grantFacade(): DefaultGrantFacade = DefaultGrantFacade(
            getAllGrantsUseCase = GetAllGrantsUseCase(getAllGrantsPort, authorizationFacade),
        )
}
