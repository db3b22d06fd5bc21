/*
 * Builds the single TokenFacade that Spring exposes for token operations. The constructor receives
 * three outbound ports, the AuthorizationFacade and the JWT properties as injected beans.
 * runtimeTokenFacade creates one use case per operation (list, create, delete) and hands all three
 * to DefaultTokenFacade. Each use case gets its own port plus the shared AuthorizationFacade, and
 * only CreateTokenUseCase also receives the JWT properties.
 */
package io.oblevik.studio.app.token

import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.OblevikSecurityJwtProperties
import io.oblevik.studio.app.token.out.port.CreateTokenPort
import io.oblevik.studio.app.token.out.port.DeleteRuntimeTokenPort
import io.oblevik.studio.app.token.out.port.GetTokenListPort
import io.oblevik.studio.app.token.usecases.CreateTokenUseCase
import io.oblevik.studio.app.token.usecases.DefaultTokenFacade
import io.oblevik.studio.app.token.usecases.DeleteTokenUseCase
import io.oblevik.studio.app.token.usecases.GetTokenListUseCase
import io.oblevik.studio.app.token.usecases.TokenFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, Spring does not proxy this class, so calling runtimeTokenFacade
 * directly in code would build a fresh facade rather than return the container's instance.
 */
@Configuration(proxyBeanMethods = false)
class TokenAppConfiguration(
    private val getTokenListPort: GetTokenListPort,
    private val createTokenPort: CreateTokenPort,
    private val deleteRuntimeTokenPort: DeleteRuntimeTokenPort,
    private val authorizationFacade: AuthorizationFacade,
    private val oblevikSecurityJwtProperties: OblevikSecurityJwtProperties,
) {

    @Bean
    internal fun runtimeTokenFacade(): TokenFacade = DefaultTokenFacade(
        getTokenListUseCase = GetTokenListUseCase(
            getTokenListPort = getTokenListPort,
            authorizationFacade = authorizationFacade,
        ),
        createTokenUseCase = CreateTokenUseCase(
            createTokenPort = createTokenPort,
            authorizationFacade = authorizationFacade,
            oblevikSecurityJwtProperties = oblevikSecurityJwtProperties,
        ),
        deleteTokenUseCase = DeleteTokenUseCase(
            deleteRuntimeTokenPort = deleteRuntimeTokenPort,
            authorizationFacade = authorizationFacade,
        ),
    )
}
