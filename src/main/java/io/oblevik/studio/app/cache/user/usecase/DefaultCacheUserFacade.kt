/*
 * Implements the facade by forwarding each command unchanged to its matching use case and
 * returning that use case's result as is. It holds no state and adds no checks of its own; the
 * access checks run inside the two use cases it delegates to.
 */
package io.oblevik.studio.app.cache.user.usecase

import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersResult
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserResult

class DefaultCacheUserFacade(
    private val invalidateCacheUserUseCase: InvalidateCacheUserUseCase,
    private val invalidateAllCacheUsersUseCase: InvalidateAllCacheUsersUseCase,
) : CacheUserFacade {

    override fun invalidate(command: InvalidateCacheUserCommand): InvalidateCacheUserResult =
        invalidateCacheUserUseCase.handle(command)

    override fun invalidateAll(command: InvalidateAllCacheUsersCommand): InvalidateAllCacheUsersResult =
        invalidateAllCacheUsersUseCase.handle(command)

}
