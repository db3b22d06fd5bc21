/*
 * Outcome of invalidating one user's cache, with a reusable SUCCESS constant.
 */
package io.oblevik.studio.app.cache.user.dto

import io.oblevik.studio.app.common.Status

data class InvalidateCacheUserResult(
    val status: Status
) {
    companion object {
        val SUCCESS = InvalidateCacheUserResult(Status.SUCCESS)
    }
}
