/*
 * Re-declares both CacheUserPort operations unchanged as the use-case layer's facade, so callers
 * can depend on this type rather than the port. DefaultCacheUserFacade implements it by delegating
 * each call.
 */
package io.oblevik.studio.app.cache.user.usecase

import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersResult
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserResult
import io.oblevik.studio.app.cache.user.`in`.port.CacheUserPort

interface CacheUserFacade : CacheUserPort {

    override fun invalidate(command: InvalidateCacheUserCommand): InvalidateCacheUserResult

    override fun invalidateAll(command: InvalidateAllCacheUsersCommand): InvalidateAllCacheUsersResult

}
