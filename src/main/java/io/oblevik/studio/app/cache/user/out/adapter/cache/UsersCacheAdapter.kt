/*
 * Turns the two cache invalidation port events into calls on the shared UsersCacheManager: one
 * event names a single user by login, the other clears every entry.
 */
package io.oblevik.studio.app.cache.user.out.adapter.cache

import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort
import org.springframework.stereotype.Component

/**
 * Drops cached users from the common library's user cache; they are read again on next use.
 */
@Component
class UsersCacheAdapter(private val usersCacheManager: UsersCacheManager) :
    InvalidateCacheUserPort, InvalidateAllCacheUsersPort {

    override fun handle(event: InvalidateCacheUserEvent) {
        usersCacheManager.invalidateUserCacheEntry(event.userLogin)
    }

    /**
     * One call empties the whole cache, however many users it holds.
     */
    override fun handle(event: InvalidateAllCacheUsersEvent) {
        usersCacheManager.invalidateAll()
    }
}
