/*
 * HTTP-facing form of the all-users invalidation result. The from function copies only the status,
 * so the JSON body carries just that single field.
 */
package io.oblevik.studio.app.cache.user.`in`.adapter.mvc

import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersResult
import io.oblevik.studio.app.common.Status

data class InvalidateAllCacheUsersResponse(
    val status: Status
) {
    companion object {
        fun from(
            result: InvalidateAllCacheUsersResult
        ): InvalidateAllCacheUsersResponse {
            return InvalidateAllCacheUsersResponse(
                result.status
            )
        }
    }
}
