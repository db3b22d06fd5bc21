/*
 * HTTP-facing form of the single-user invalidation result. The from function copies only the
 * status, so the JSON body carries just that single field.
 */
package io.oblevik.studio.app.cache.user.`in`.adapter.mvc

import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserResult
import io.oblevik.studio.app.common.Status

data class InvalidateCacheUserResponse(
    val status: Status
) {
    companion object {
        fun from(
            result: InvalidateCacheUserResult
        ): InvalidateCacheUserResponse {
            return InvalidateCacheUserResponse(
                result.status
            )
        }
    }
}
