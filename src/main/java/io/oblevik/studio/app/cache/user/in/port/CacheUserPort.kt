/*
 * Declares the inbound contract with two operations, each taking a command and returning a result:
 * one aimed at a single user, one at all users. CacheUserFacade extends it.
 */
package io.oblevik.studio.app.cache.user.`in`.port

import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersResult
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserResult

interface CacheUserPort {

    fun invalidate(command: InvalidateCacheUserCommand): InvalidateCacheUserResult

    fun invalidateAll(command: InvalidateAllCacheUsersCommand): InvalidateAllCacheUsersResult

}
