/*
 * Registers the user-cache invalidation feature as a Spring bean. The two outbound invalidation
 * ports and the authorization facade come in through the constructor. Each use case is built by
 * hand around one port plus the shared authorization facade, and both use cases are then wrapped
 * in the default facade that the controller receives.
 */
package io.oblevik.studio.app.cache.user

import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort
import io.oblevik.studio.app.cache.user.usecase.CacheUserFacade
import io.oblevik.studio.app.cache.user.usecase.DefaultCacheUserFacade
import io.oblevik.studio.app.cache.user.usecase.InvalidateAllCacheUsersUseCase
import io.oblevik.studio.app.cache.user.usecase.InvalidateCacheUserUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
internal class CacheUserAppConfiguration(
    val authorizationFacade: AuthorizationFacade,
    val invalidateCacheUserPort: InvalidateCacheUserPort,
    val invalidateAllCacheUsersPort: InvalidateAllCacheUsersPort,
) {

    @Bean
    internal fun cacheUserFacade(): CacheUserFacade {
        // The single-user use case goes first and the all-users use case second, matching the
        // order of the DefaultCacheUserFacade constructor parameters.
        return DefaultCacheUserFacade(
            InvalidateCacheUserUseCase(
                invalidateCacheUserPort,
                authorizationFacade
            ),
            InvalidateAllCacheUsersUseCase(
                invalidateAllCacheUsersPort,
                authorizationFacade
            )
        )
    }
}
