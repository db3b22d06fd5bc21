/*
 * Wires the user version feature into Spring: three injected ports and the authorization facade
 * are combined into a single UserVersionsFacade bean. Each of the three use cases gets its own
 * port plus the shared AuthorizationFacade, and DefaultUserVersionsFacade receives them in the
 * order get, change, restore.
 */
package io.oblevik.studio.app.userversion

import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionViewPort
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionPort
import io.oblevik.studio.app.userversion.usecase.ChangeUserVersionUseCase
import io.oblevik.studio.app.userversion.usecase.DefaultUserVersionsFacade
import io.oblevik.studio.app.userversion.usecase.GetUserVersionsUseCase
import io.oblevik.studio.app.userversion.usecase.RestoreSystemVersionUseCase
import io.oblevik.studio.app.userversion.usecase.UserVersionsFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, bean methods are not intercepted, so calling userVersionsFacade()
 * directly builds a new facade rather than returning the container's bean.
 */
@Configuration(proxyBeanMethods = false)
open class UserVersionAppConfiguration(
    val getUserVersionsPort: GetUserVersionsPort,
    val changeUserVersionViewPort: ChangeUserVersionViewPort,
    val restoreSystemVersionPort: RestoreSystemVersionPort,
    val authorizationFacade: AuthorizationFacade,
) {

    @Bean
    internal fun userVersionsFacade(): UserVersionsFacade = DefaultUserVersionsFacade(
        GetUserVersionsUseCase(getUserVersionsPort, authorizationFacade),
        ChangeUserVersionUseCase(changeUserVersionViewPort, authorizationFacade),
        RestoreSystemVersionUseCase(restoreSystemVersionPort, authorizationFacade),
    )
}
